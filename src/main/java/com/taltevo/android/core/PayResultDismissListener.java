/*
 * Dialog button listener for AccountSmallAmountValueActivty that dismisses the dialog on every
 * click. Only for codes 2020 or 2010 does it first finish the full pay hub and report to the SDK's
 * static result callback.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.sdk.main.SDKMain;
import com.iapppay.ui.activity.AccountSmallAmountValueActivty;

import java.util.HashMap;
import java.util.Map;

/**
 * 结果码为2020或2010时，结束支付并回调结果的确定按钮监听器。
 * 
 */
public final class PayResultDismissListener implements
		DialogInterface.OnClickListener {
	final int code;
	final String message;
	final AccountSmallAmountValueActivty activity;

	public PayResultDismissListener(AccountSmallAmountValueActivty activity,
			int code, String message) {
		this.activity = activity;
		this.code = code;
		this.message = message;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The callback receives 3, an empty string and the stored message, and the static field is
		// then set to null, so later reads through it find null. Any other code, such as 1000,
		// only dismisses.
		if (code == 2020
				|| code == 2010) {
			activity.finishFullPyaHub();
			SDKMain.mPayResultCallback.onPayResult(
					3, "", message);
			SDKMain.mPayResultCallback = null;
			Map<String, String> mMap = new HashMap<String, String>();
			mMap.put("msg", code + "");

		}
		dialog.dismiss();
	}
}
