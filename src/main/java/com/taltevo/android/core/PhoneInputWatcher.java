/*
 * Text watcher that calls c.c(host) and then c.a(c.d(host)) after each edit. It mirrors
 * InputWatcher but passes c.d instead of c.f, and leaves the other callbacks empty.
 */
package com.taltevo.android.core;

import android.text.Editable;
import android.text.TextWatcher;

import com.iapppay.account.channel.ipay.c;

public final class PhoneInputWatcher implements TextWatcher {

	final c host;

	public PhoneInputWatcher(final c host) {
		super();
		this.host = host;
	}

	public void afterTextChanged(final Editable s) {
		c.c(this.host);
		c.a(c.d(this.host));
	}

	public void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {
	}

	public void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
	}
}
