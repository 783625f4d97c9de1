/*
 * Dialog button handler that only dismisses and cancels the dialog. The mini pay hub activity it
 * stores is never read here.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.ui.activity.minipay.MiniPayHubActivity;

public final class MiniPayDismissListener implements DialogInterface.OnClickListener {

	final MiniPayHubActivity activity;

	public MiniPayDismissListener(MiniPayHubActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		dialog.cancel();
	}

}
