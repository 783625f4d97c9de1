/*
 * Whenever focus changes, whether gained or lost, turns the cursor on for the view returned by
 * SelectAmountActivity.d; the hasFocus flag is ignored.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.ui.activity.SelectAmountActivity;

public final class AmountFocusListener implements View.OnFocusChangeListener {
	final SelectAmountActivity activity;

	public AmountFocusListener(SelectAmountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(
			View v, boolean hasFocus) {
		SelectAmountActivity.d(this.activity).setCursorVisible(true);
	}
}
