/*
 * Confirm button listener for the binding dialog: it closes the dialog, then calls
 * AccountBindActivity.a with the held activity, so that call runs after the dialog is gone.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.ui.activity.AccountBindActivity;

/**
 * 绑定对话框确认按钮对应的Listener。
 * 
 */
public final class AccountBindConfirmListener implements
		DialogInterface.OnClickListener {
	final AccountBindActivity activity;

	public AccountBindConfirmListener(AccountBindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		dialog.cancel();
		AccountBindActivity.a(activity);
	}
}
