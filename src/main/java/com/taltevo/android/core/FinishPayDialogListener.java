/*
 * Dialog button listener that ends the one-key pay flow on the activity and then resets
 * PayManager.instance. ExitClickListener calls complete instead.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.fastpay.ui.InputBankCarMoreInfoActivity;

public final class FinishPayDialogListener implements DialogInterface.OnClickListener {
    final InputBankCarMoreInfoActivity activity;
    
    public FinishPayDialogListener(InputBankCarMoreInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface di, int which) {
        activity.finishOneKeyPay();
        PayManager.instance.reset();
    }
}
