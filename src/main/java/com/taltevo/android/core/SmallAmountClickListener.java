/*
 * Forwards any click on its view to AccountSmallAmountValueActivty.a with the held activity,
 * whichever view was clicked.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.ui.activity.AccountSmallAmountValueActivty;

/**
 * 小额代扣页面的点击监听器。
 * 
 */
public final class SmallAmountClickListener implements View.OnClickListener {
	final AccountSmallAmountValueActivty activity;

	public SmallAmountClickListener(AccountSmallAmountValueActivty activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AccountSmallAmountValueActivty.a(activity);
	}
}
