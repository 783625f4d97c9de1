/*
 * Click handler that asks the modify-password screen to show the soft keyboard for whatever
 * AccountModifyPasswordActivity.a returns.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.ui.activity.AccountModifyPasswordActivity;

public final class PasswordKeyboardClickListener implements View.OnClickListener {

	final AccountModifyPasswordActivity activity;

	public PasswordKeyboardClickListener(AccountModifyPasswordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.showSoftKeyBoard(AccountModifyPasswordActivity.a(this.activity));
	}

}
