/*
 * Watches the password field and submits a check as soon as the text is exactly six characters
 * long.
 */
package com.taltevo.android.core;

import android.text.Editable;
import android.text.TextWatcher;

import com.iapppay.interfaces.Cryptor.AesKeyCryptor;
import com.iapppay.sdk.main.SDKMain;
import com.iapppay.ui.activity.AccountCheckPasswordActivity;

public final class CheckPasswordTextWatcher implements TextWatcher {

	final AccountCheckPasswordActivity activity;

	public CheckPasswordTextWatcher(AccountCheckPasswordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only a length of exactly 6 triggers; a seventh character or deleting below six does
		// nothing. The text goes to AccountCheckPasswordActivity.a. The value that c returns is
		// then encoded with AesKeyCryptor.encodePwd and sent by paypwdCheck, with the activity's
		// inner a as the callback.
		if (s.length() == 6) {
			AccountCheckPasswordActivity.b(this.activity);
			AccountCheckPasswordActivity.a(this.activity, s.toString());
			SDKMain.getInstance().paypwdCheck(AesKeyCryptor.encodePwd(AccountCheckPasswordActivity.c(this.activity)), this.activity.new a());
		}
	}

}
