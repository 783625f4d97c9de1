/*
 * Dialog button listener that chooses between ending and continuing the payment by the SDK's user
 * status, then dismisses and cancels the dialog in both cases.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.interfaces.bean.ViewInfoCache;
import com.iapppay.sdk.main.SDKMain;
import com.iapppay.ui.activity.PayBaseActivity;

/**
 * 根据用户状态结束并回调，或继续支付流程的确认按钮监听器。
 * 
 */
public final class PayRetryDismissListener implements
		DialogInterface.OnClickListener {
	final PayBaseActivity activity;
	final int code;
	final String message;
	final int payType;

	public PayRetryDismissListener(PayBaseActivity activity, int code,
			String message, int payType) {
		this.activity = activity;
		this.code = code;
		this.message = message;
		this.payType = payType;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Status "T" calls finishFullPyaHubAndCallBack with the stored code and message. Any other
		// status calls PayBaseActivity.a with the stored payType, an empty string, the cached SMS
		// code, false and true.
		if (SDKMain.getInstance().getUserStatus().equals("T")) {
			activity.finishFullPyaHubAndCallBack(code, "", message);
		} else {
			PayBaseActivity.a(activity, payType, "", ViewInfoCache.getInstance().getSmsCode(),
					false, true);
		}
		dialog.dismiss();
		dialog.cancel();
	}

}
