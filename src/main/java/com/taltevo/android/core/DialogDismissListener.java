/*
 * Dialog button listener for InputBankCarMoreInfoActivity whose click just dismisses the dialog,
 * leaving the activity and payment state as they are.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.fastpay.ui.InputBankCarMoreInfoActivity;

public final class DialogDismissListener implements DialogInterface.OnClickListener{
    final InputBankCarMoreInfoActivity activity;
    
    public DialogDismissListener(InputBankCarMoreInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
