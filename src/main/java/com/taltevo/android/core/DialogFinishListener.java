/*
 * Dialog button handler that first dismisses the dialog and then finishes the owning
 * AccountModifyPasswordActivity, so pressing the button leaves that screen entirely.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.ui.activity.AccountModifyPasswordActivity;

/**
 * OK button that dismisses the dialog and finishes the activity.
 */
public final class DialogFinishListener implements DialogInterface.OnClickListener {
    private final AccountModifyPasswordActivity activity;

    public DialogFinishListener(AccountModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
