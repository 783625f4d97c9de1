/*
 * Click listener that calls toggle() on owner.b for any click, ignoring which view was clicked.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.account.channel.ipay.c;

public final class ToggleClickListener implements View.OnClickListener {
    final c owner;

    public ToggleClickListener(c host) {
        owner = host;
    }

    @Override
    public final void onClick(View view) {
        owner.b.toggle();
    }
}
