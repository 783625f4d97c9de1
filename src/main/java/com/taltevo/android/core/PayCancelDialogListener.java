/*
 * Dialog button handler that closes the dialog and then leaves the payment flow in one of two
 * ways.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;
import android.content.Intent;

import com.iapppay.ui.activity.iapppay.IAppPayHubActivity;
import com.iapppay.ui.activity.normalpay.PayHubActivity;

public final class PayCancelDialogListener implements DialogInterface.OnClickListener {

	final IAppPayHubActivity activity;

	public PayCancelDialogListener(IAppPayHubActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		dialog.cancel();
		// When the activity's field s is 0, it closes the hub and reports result code 2 with an
		// empty second argument. Any other value opens PayHubActivity and finishes this screen
		// instead.
		if (this.activity.s == 0) {
			this.activity.finishFullPyaHub();
			IAppPayHubActivity.a(this.activity).onPayResult(2, "", "用户取消");
		} else {
			Intent intent = new Intent();
			intent.setClass(this.activity, PayHubActivity.class);
			this.activity.startActivity(intent);
			this.activity.finish();
		}
	}

}
