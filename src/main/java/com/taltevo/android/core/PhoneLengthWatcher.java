/*
 * Like PhoneInputWatcher, it calls c.c(host) and c.a(c.d(host)) after each edit, then enables
 * c.e(host) only when the text in c.d's input field is exactly 11 characters long.
 */
package com.taltevo.android.core;

import android.text.Editable;
import android.text.TextWatcher;

import com.iapppay.account.channel.ipay.c;

public final class PhoneLengthWatcher implements TextWatcher {

    final c host;

    public PhoneLengthWatcher(final c host) {
        super();
        this.host = host;
    }

    public final void afterTextChanged(final Editable s) {
        c.c(this.host);
        c.a(c.d(this.host));
        // The text is trimmed first, so surrounding spaces around 11 characters still count as 11;
        // 10 or 12 characters disable it.
        if (c.d(this.host).getEditTextInput().getText().toString().trim().length() == 11)
            c.e(this.host).setEnabled(true);
        else
            c.e(this.host).setEnabled(false);
    }

    public final void beforeTextChanged(final CharSequence s, final int start, final int count,
                                        final int after) {
    }

    public final void onTextChanged(final CharSequence s, final int start, final int before,
                                    final int count) {
    }
}
