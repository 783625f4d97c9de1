/*
 * Dialog button handler that only dismisses the dialog and leaves AccountSmallAmountValueActivty
 * open and unchanged. It acts like ModifyPasswordDismissListener, but is tied to this activity.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.ui.activity.AccountSmallAmountValueActivty;

/**
 * OK button of AccountSmallAmountValueActivty's dialogs that only
 * dismisses the dialog.
 */
public final class ValueDialogDismissListener implements DialogInterface.OnClickListener {
    private final AccountSmallAmountValueActivty activity;

    public ValueDialogDismissListener(AccountSmallAmountValueActivty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
