/*
 * Confirm handler for the version dialog that dismisses and cancels it. The long-click listener it
 * holds is never read here.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

final class VersionDialogListener implements DialogInterface.OnClickListener {

	final VersionLongClickListener listener;

	VersionDialogListener(VersionLongClickListener versionlongclicklistener) {
		super();
		this.listener = versionlongclicklistener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		dialog.cancel();
	}

}
