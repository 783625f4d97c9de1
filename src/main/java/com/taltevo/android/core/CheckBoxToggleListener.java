/*
 * Click listener that calls toggle() on the given activity's b field each time the view it is
 * attached to is clicked.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.ui.activity.AccountSmallAmountPasswordActivity;

/**
 * Toggles the activity's safe-pay checkbox when clicked.
 */
public final class CheckBoxToggleListener implements View.OnClickListener {

    private final AccountSmallAmountPasswordActivity activity;

    public CheckBoxToggleListener(AccountSmallAmountPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.b.toggle();
    }
}
