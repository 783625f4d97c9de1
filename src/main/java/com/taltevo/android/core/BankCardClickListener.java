/*
 * Click handler that records the analytics event 000707. It then calls BankCardActivity.a with the
 * activity plus the values its a and b accessors return.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.ui.activity.minipay.BankCardActivity;

public final class BankCardClickListener implements View.OnClickListener {

	final BankCardActivity activity;

	public BankCardClickListener(BankCardActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Analytics.track("000707", null);
		BankCardActivity.a(this.activity, BankCardActivity.a(this.activity), BankCardActivity.b(this.activity));
	}

}
