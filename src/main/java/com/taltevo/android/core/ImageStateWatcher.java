/*
 * Text watcher that keeps the image state of the field from d in step with its content: 1 when any
 * non-space character is present, 0 otherwise. CvvHelpClickListener reads this state to choose
 * between clearing the field and showing help, and helper b runs after each edit.
 */
package com.taltevo.android.core;

import android.text.Editable;
import android.text.TextWatcher;

import com.iapppay.fastpay.ui.InputBankCarMoreInfoActivity;

public final class ImageStateWatcher implements TextWatcher {
    final InputBankCarMoreInfoActivity activity;
    
    public ImageStateWatcher(InputBankCarMoreInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {}
    
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {}
    
    @Override
    public final void afterTextChanged(Editable s) {
        String str = s.toString().replaceAll(" ", "");

        if (str.length() > 0) {
            InputBankCarMoreInfoActivity.d(activity).changeImageState(1);
        } else {
            InputBankCarMoreInfoActivity.d(activity).changeImageState(0);
        }

        InputBankCarMoreInfoActivity.b(activity);
    }
}
