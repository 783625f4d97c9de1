/*
 * Click handler for one row of the bind list. It reaches the activity through
 * AccountBindListAdapter.a and starts unbinding for the row position fixed at construction.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.ui.activity.AccountBindActivity;
import com.iapppay.ui.activity.AccountBindListAdapter;

public final class UnbindItemClickListener implements View.OnClickListener {

	final AccountBindListAdapter adapter;
	final int position;

	public UnbindItemClickListener(AccountBindListAdapter adapter, int itemPosition) {
		super();
		this.adapter = adapter;
		this.position = itemPosition;
	}

	@Override
	public final void onClick(View v) {
		AccountBindActivity activity = (AccountBindActivity) AccountBindListAdapter.a(this.adapter);
		activity.unBindingAccount(this.position);
	}

}
