/*
 * Text watcher that acts while each edit is being applied, in onTextChanged, by calling c.c on the
 * host and then c.a with c.f(host). It differs from InputWatcher only in which callback triggers
 * those calls.
 */
package com.taltevo.android.core;

import android.text.Editable;
import android.text.TextWatcher;

import com.iapppay.account.channel.ipay.c;

public final class InputChangeWatcher implements TextWatcher {

    final c host;

    public InputChangeWatcher(final c host) {
        super();
        this.host = host;
    }

    public final void afterTextChanged(final Editable s) {
    }

    public final void beforeTextChanged(final CharSequence s, final int start, final int count,
                                        final int after) {
    }

    public final void onTextChanged(final CharSequence s, final int start, final int before,
                                    final int count) {
        c.c(this.host);
        c.a(c.f(this.host));
    }
}
