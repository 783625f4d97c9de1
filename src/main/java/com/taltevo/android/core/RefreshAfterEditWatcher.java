/*
 * Text watcher that ignores the content and the two earlier callbacks. It calls the activity's
 * static helper b once after every change to the watched text, so each edit reaches that helper.
 */
package com.taltevo.android.core;

import android.text.Editable;
import android.text.TextWatcher;

import com.iapppay.fastpay.ui.InputBankCarMoreInfoActivity;

public final class RefreshAfterEditWatcher implements TextWatcher {
    final InputBankCarMoreInfoActivity activity;
    
    public RefreshAfterEditWatcher(InputBankCarMoreInfoActivity activity) {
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
        InputBankCarMoreInfoActivity.b(activity);
    }
}
