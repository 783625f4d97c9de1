/*
 * Cancel button listener for the binding dialog: it closes the dialog with dismiss and then
 * cancel, and does nothing with the held activity.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.ui.activity.AccountBindActivity;

/**
 * 绑定对话框取消按钮对应的Listener。
 * 
 */
public final class AccountBindCancelListener implements
		DialogInterface.OnClickListener {
	final AccountBindActivity activity;

	public AccountBindCancelListener(AccountBindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		dialog.cancel();
	}
}
