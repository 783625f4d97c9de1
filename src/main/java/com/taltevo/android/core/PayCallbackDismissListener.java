/*
 * Dialog button listener that passes the stored code, an empty string and the stored message to
 * finishFullPyaHubAndCallBack. It does not call dismiss or cancel on the dialog itself.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.ui.activity.PayBaseActivity;

/**
 * 点击确定后结束支付并回调结果的监听器。
 * 
 */
public final class PayCallbackDismissListener implements
		DialogInterface.OnClickListener {
	final int code;
	final String message;
	final PayBaseActivity activity;

	public PayCallbackDismissListener(PayBaseActivity activity, int code,
			String message) {
		this.activity = activity;
		this.code = code;
		this.message = message;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finishFullPyaHubAndCallBack(code, "", message);
	}
}
