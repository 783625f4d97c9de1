/*
 * Same clear-icon toggle as ClearIconTrimWatcher, but for the field from a, followed by a call to
 * the activity's helper b after every edit.
 */
package com.taltevo.android.core;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.iapppay.fastpay.ui.InputBankCarMoreInfoActivity;

public final class ClearIconVisibilityWatcher implements TextWatcher {
    final InputBankCarMoreInfoActivity activity;
    
    public ClearIconVisibilityWatcher(InputBankCarMoreInfoActivity activity) {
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
        // Spaces are removed, and trim then drops leading and trailing control characters such as
        // tabs and newlines. Text made only of those characters therefore hides the icon; for
        // example, a lone tab trims to an empty string.
        String value = s.toString().replace(" ", "").trim();
        if (TextUtils.isEmpty(value)) {
            InputBankCarMoreInfoActivity.a(activity).getImageViewClear().setVisibility(View.INVISIBLE);
        } else {
            InputBankCarMoreInfoActivity.a(activity).getImageViewClear().setVisibility(View.VISIBLE);
        }
        
        InputBankCarMoreInfoActivity.b(activity);
    }
}
