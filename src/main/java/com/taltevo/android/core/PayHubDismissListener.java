/*
 * Dialog button handler that only dismisses and cancels its dialog. The pay hub activity it stores
 * is never read here.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.ui.activity.normalpay.PayHubActivity;

public final class PayHubDismissListener implements DialogInterface.OnClickListener {

	final PayHubActivity activity;

	public PayHubDismissListener(PayHubActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		dialog.cancel();
	}

}
