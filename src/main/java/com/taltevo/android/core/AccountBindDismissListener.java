/*
 * Dialog button handler that only dismisses and cancels its dialog. The activity it stores is
 * never read by this code.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.ui.activity.AccountBindActivity;

public final class AccountBindDismissListener implements DialogInterface.OnClickListener {

	final AccountBindActivity activity;

	public AccountBindDismissListener(AccountBindActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		dialog.cancel();
	}

}
