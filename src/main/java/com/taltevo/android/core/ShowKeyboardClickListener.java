/*
 * Click handler that asks the activity to show the soft keyboard for
 * RegSetPwdActivity.a(activity), the same object SetPasswordHandler clears at each step.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.account.channel.ipay.ui.RegSetPwdActivity;

public final class ShowKeyboardClickListener implements View.OnClickListener {

    final RegSetPwdActivity activity;

    public ShowKeyboardClickListener(RegSetPwdActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        this.activity.showSoftKeyBoard(RegSetPwdActivity.a(this.activity));
    }
}
