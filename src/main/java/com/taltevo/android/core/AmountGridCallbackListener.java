/*
 * Runs when an item in SelectAmountActivity's grid is chosen.
 */
package com.taltevo.android.core;

import com.iapppay.ui.activity.SelectAmountActivity;

public final class AmountGridCallbackListener implements
		SelectAmountActivity.onCallBackGridView {
	final SelectAmountActivity activity;

	public AmountGridCallbackListener(SelectAmountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void oncallBack(int position) {
		// The amount comes from c's getSelectedAmount, not from position. The text from d is then
		// emptied, unfocused and given a hidden cursor, and the keyboard is closed.
		SelectAmountActivity.a(this.activity, SelectAmountActivity.c(this.activity).getSelectedAmount());
		SelectAmountActivity.d(this.activity).setText("");
		SelectAmountActivity.d(this.activity).clearFocus();
		SelectAmountActivity.d(this.activity).setCursorVisible(false);
		this.activity.closedSoftKeyBoard();
	}
}
