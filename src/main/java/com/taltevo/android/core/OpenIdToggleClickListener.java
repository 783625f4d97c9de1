/*
 * Click handler that calls toggle() on the activity's field i; SetPasswordHandler shows that view
 * only in step 2, when the entity reports an openid.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.account.channel.ipay.ui.RegSetPwdActivity;

public final class OpenIdToggleClickListener implements View.OnClickListener {

    final RegSetPwdActivity activity;

    public OpenIdToggleClickListener(RegSetPwdActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        this.activity.i.toggle();
    }
}
