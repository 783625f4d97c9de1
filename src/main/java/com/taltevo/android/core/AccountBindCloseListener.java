/*
 * Click listener that closes the account-binding activity it was built with whenever the attached
 * view is clicked, with no other side effect.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.ui.activity.AccountBindActivity;

public final class AccountBindCloseListener implements View.OnClickListener {

    final AccountBindActivity activity;

    public AccountBindCloseListener(AccountBindActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.finish();
    }
}
