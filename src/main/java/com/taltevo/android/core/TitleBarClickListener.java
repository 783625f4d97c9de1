/*
 * Click listener holding a TitleBarManageOneClick. Its onClick has an empty body, so clicks routed
 * to it change nothing.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.fastpay.view.TitleBarManageOneClick;

public final class TitleBarClickListener implements View.OnClickListener {
    final TitleBarManageOneClick titleBar;
    
    public TitleBarClickListener(TitleBarManageOneClick titleBar) {
        this.titleBar = titleBar;
    }
    
    @Override
    public final void onClick(View view) {}
    
}
