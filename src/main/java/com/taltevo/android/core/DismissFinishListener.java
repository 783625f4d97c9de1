/*
 * Dialog button listener that dismisses the dialog and then finishes the RegSetPwdActivity it was
 * built with.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.account.channel.ipay.ui.RegSetPwdActivity;

public final class DismissFinishListener implements DialogInterface.OnClickListener {

	final RegSetPwdActivity activity;

	public DismissFinishListener(final RegSetPwdActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		// Dismissing first means the dialog is no longer showing when its activity finishes.
		dialog.dismiss();
		this.activity.finish();
	}
}
