/*
 * Click handler that calls toggle on the modify-password activity's public field b each time the
 * view is clicked.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.ui.activity.AccountModifyPasswordActivity;

public final class PasswordToggleClickListener implements View.OnClickListener {

	final AccountModifyPasswordActivity activity;

	public PasswordToggleClickListener(AccountModifyPasswordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.b.toggle();
	}

}
