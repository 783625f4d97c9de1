/*
 * Dialog button handler that closes the dialog and then leaves the mini payment flow in one of two
 * ways.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;
import android.content.Intent;

import com.iapppay.ui.activity.minipay.MiniPayHubActivity;
import com.iapppay.ui.activity.normalpay.PayHubActivity;

public final class MiniPayCancelListener implements DialogInterface.OnClickListener {

	final MiniPayHubActivity activity;

	public MiniPayCancelListener(MiniPayHubActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		dialog.cancel();
		// When w is 0, it closes the hub and reports code 2 through the callback from
		// MiniPayHubActivity.c. Any other value switches to PayHubActivity and finishes the mini
		// screen.
		if (this.activity.w == 0) {
			this.activity.finishFullPyaHub();
			MiniPayHubActivity.c(this.activity).onPayResult(2, "", "用户取消");
		} else {
			Intent intent = new Intent();
			intent.setClass(this.activity, PayHubActivity.class);
			this.activity.startActivity(intent);
			this.activity.finish();
		}
	}

}
