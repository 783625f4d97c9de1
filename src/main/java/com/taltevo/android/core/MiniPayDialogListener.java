/*
 * Dialog button handler that dismisses the dialog and closes the mini pay hub. It then reports
 * result code 3 with empty strings through the callback from MiniPayHubActivity.b.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.ui.activity.minipay.MiniPayHubActivity;

public final class MiniPayDialogListener implements DialogInterface.OnClickListener {

	final MiniPayHubActivity activity;

	public MiniPayDialogListener(MiniPayHubActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.finishFullPyaHub();
		MiniPayHubActivity.b(this.activity).onPayResult(3, "", "");
	}

}
