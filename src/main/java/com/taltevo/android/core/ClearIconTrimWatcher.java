/*
 * Text watcher that shows the clear icon of the field from c whenever the text holds a non-space
 * character and hides it otherwise. It then calls the activity's helper b after every edit.
 */
package com.taltevo.android.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.iapppay.fastpay.ui.InputBankCarMoreInfoActivity;

public final class ClearIconTrimWatcher implements TextWatcher {
    final InputBankCarMoreInfoActivity activity;
    
    public ClearIconTrimWatcher(InputBankCarMoreInfoActivity activity) {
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
        // Only spaces are removed, so text made solely of spaces counts as empty, while a lone tab
        // still shows the icon.
        String value = s.toString().replaceAll(" ", "");

        if (value.length() > 0) {
            InputBankCarMoreInfoActivity.c(activity).getImageViewClear().setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's layout space, so the field does not shift when the icon
            // is hidden.
            InputBankCarMoreInfoActivity.c(activity).getImageViewClear().setVisibility(View.INVISIBLE);
        }

        InputBankCarMoreInfoActivity.b(activity);
    }
}
