/*
 * Dialog button handler for the hub screen that only dismisses and cancels the dialog. The stored
 * activity is never read here.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.ui.activity.iapppay.IAppPayHubActivity;

public final class IAppPayHubDismissListener implements DialogInterface.OnClickListener {

	final IAppPayHubActivity activity;

	public IAppPayHubDismissListener(IAppPayHubActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		dialog.cancel();
	}

}
