/*
 * Keeps SelectAmountActivity in step with a typed amount; only afterTextChanged does anything.
 */
package com.taltevo.android.core;

import android.text.Editable;
import android.text.TextWatcher;

import com.iapppay.ui.activity.SelectAmountActivity;

public final class AmountTextWatcher implements TextWatcher {
	final SelectAmountActivity activity;

	public AmountTextWatcher(SelectAmountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Non-empty text passes true to a, clears the grid selection with -1, and passes the
		// trimmed text parsed as an int, so " 25 " yields 25.
		if (s.length() > 0) {
			SelectAmountActivity.a(this.activity, true);
			SelectAmountActivity.c(this.activity).setSelectPos(-1);
			SelectAmountActivity.a(this.activity,
					Integer.parseInt(SelectAmountActivity.d(this.activity)
							.getText().toString().trim()));
			return;
		}
		// Empty text only passes false, leaving the grid selection and the last amount as they
		// were.
		SelectAmountActivity.a(this.activity, false);
	}

	@Override
	public void beforeTextChanged(CharSequence text,
			int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence text,
			int start, int before,
			int count) {
	}
}
