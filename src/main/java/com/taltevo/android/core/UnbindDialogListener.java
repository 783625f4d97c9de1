/*
 * Dialog button handler that closes its dialog, then asks the account-bind screen to unbind the
 * list item at the position fixed when this listener was built.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.ui.activity.AccountBindActivity;

public final class UnbindDialogListener implements DialogInterface.OnClickListener {

	final AccountBindActivity activity;
	final int position;

	public UnbindDialogListener(AccountBindActivity activity, int itemPosition) {
		super();
		this.activity = activity;
		this.position = itemPosition;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		dialog.cancel();
		this.activity.unBinding(this.position);
	}

}
