/*
 * Dialog button handler that dismisses the dialog and closes the mini pay hub. It then reports
 * result code 3 with empty strings to the callback that MiniPayHubActivity.a returns.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.ui.activity.minipay.MiniPayHubActivity;

public final class MiniPayCancelDialogListener implements DialogInterface.OnClickListener {

	final MiniPayHubActivity activity;

	public MiniPayCancelDialogListener(MiniPayHubActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.finishFullPyaHub();
		MiniPayHubActivity.a(this.activity).onPayResult(3, "", "");
	}

}
