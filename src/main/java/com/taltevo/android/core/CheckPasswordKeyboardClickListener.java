/*
 * Click handler that asks the password-check screen to show the soft keyboard for whatever
 * AccountCheckPasswordActivity.a returns for that activity.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.ui.activity.AccountCheckPasswordActivity;

public final class CheckPasswordKeyboardClickListener implements View.OnClickListener {

	final AccountCheckPasswordActivity activity;

	public CheckPasswordKeyboardClickListener(AccountCheckPasswordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.showSoftKeyBoard(AccountCheckPasswordActivity.a(this.activity));
	}

}
