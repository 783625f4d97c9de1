/*
 * Item click listener that reacts to a change of the chosen amount in
 * AccountSmallAmountValueActivty.
 */
package com.taltevo.android.core;

import android.view.View;
import android.widget.AdapterView;

import com.iapppay.ui.activity.AccountSmallAmountValueActivty;

/**
 * 所选小额代扣金额改变的监听器。
 * 
 */
public final class SmallAmountItemClickListener implements
		AdapterView.OnItemClickListener {
	final AccountSmallAmountValueActivty activity;

	public SmallAmountItemClickListener(AccountSmallAmountValueActivty activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is passed to a and also indexes the list from b. That entry is cast to
		// String and placed between the two fixed phrases in the text set on activity.b, so
		// position 2 shows the third entry.
		AccountSmallAmountValueActivty.a(activity, position);
		String text = "使用爱贝快付和爱贝币日累计消费金额小于"
				+ (String) AccountSmallAmountValueActivty.b(activity).get(position)
				+ "，无需输入支付密码";
		activity.b.setText(text);
	}
}
