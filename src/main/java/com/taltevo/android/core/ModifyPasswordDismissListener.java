/*
 * Dialog button handler that closes the dialog but leaves AccountModifyPasswordActivity open, in
 * contrast to DialogFinishListener, which also finishes the activity.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.ui.activity.AccountModifyPasswordActivity;

/**
 * OK button of AccountModifyPasswordActivity's dialogs that only dismisses
 * the dialog.
 */
public final class ModifyPasswordDismissListener implements DialogInterface.OnClickListener {
    private final AccountModifyPasswordActivity activity;

    public ModifyPasswordDismissListener(AccountModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the dialog is removed, so the activity keeps whatever entry it had when the dialog
        // appeared.
        dialog.dismiss();
    }
}
