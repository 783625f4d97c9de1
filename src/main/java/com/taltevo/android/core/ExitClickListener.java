/*
 * Exit button handler that records analytics event 010104, logs it, and then closes the screen.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.fastpay.ui.InputBankCarMoreInfoActivity;

public final class ExitClickListener implements View.OnClickListener {
    final InputBankCarMoreInfoActivity activity;
    
    public ExitClickListener(InputBankCarMoreInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
        Analytics.trackEvent("010104", null);
        InputBankCarMoreInfoActivity.a();
        LogUtil.log("数据收集 + 010104 ");
        
        // When field a is true, the one-key pay flow is finished and
        // PayManager.instance.complete() is called; otherwise only the activity finishes.
        if (activity.a) {
            activity.finishOneKeyPay();
            PayManager.instance.complete();
        } else {
            activity.finish();
        }
    }
}
