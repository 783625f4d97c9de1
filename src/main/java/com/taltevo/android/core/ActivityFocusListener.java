/*
 * Focus listener for InputBankCarMoreInfoActivity that calls the activity's static helpers g and h
 * only when its view gains focus; losing focus does nothing.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.fastpay.ui.InputBankCarMoreInfoActivity;

public final class ActivityFocusListener implements View.OnFocusChangeListener {
    final InputBankCarMoreInfoActivity activity;

    public ActivityFocusListener(InputBankCarMoreInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean focus) {
        if (focus) {
            InputBankCarMoreInfoActivity.g(activity).getEditTextInput();
            InputBankCarMoreInfoActivity.h(activity);
        }
    }
}
