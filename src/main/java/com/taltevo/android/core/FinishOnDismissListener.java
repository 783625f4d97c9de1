/*
 * Dialog button listener that dismisses the dialog first and then finishes the
 * AccountSmallAmountValueActivty, for any button index.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.ui.activity.AccountSmallAmountValueActivty;

/**
 * 对话框点击后关闭对话框并结束当前页面的监听器。
 * 
 */
public final class FinishOnDismissListener implements
		DialogInterface.OnClickListener {
	final AccountSmallAmountValueActivty activity;

	public FinishOnDismissListener(AccountSmallAmountValueActivty activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
