/*
 * Closes the clicked dialog by calling dismiss and then cancel, whatever button index is passed.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.ui.activity.PayBaseActivity;

/**
 * 点击后关闭对话框的监听器。
 * 
 */
public final class DismissCancelListener implements
		DialogInterface.OnClickListener {
	final PayBaseActivity activity;

	public DismissCancelListener(PayBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		dialog.cancel();
	}
}
