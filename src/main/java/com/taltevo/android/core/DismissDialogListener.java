/*
 * Dialog button listener that dismisses the dialog and leaves the RegSetPwdActivity screen open,
 * unlike DismissFinishListener, which also finishes it.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.account.channel.ipay.ui.RegSetPwdActivity;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    final RegSetPwdActivity activity;

    public DismissDialogListener(final RegSetPwdActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
