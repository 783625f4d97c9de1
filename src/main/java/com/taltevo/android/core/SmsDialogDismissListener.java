/*
 * Dialog button listener that dismisses the dialog and takes no further action.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.pay.channel.smspay.SMSPayHandler;

public final class SmsDialogDismissListener implements DialogInterface.OnClickListener {
    final SMSPayHandler handler;

    public SmsDialogDismissListener(SMSPayHandler handler) {
        this.handler = handler;
    }

    /**
     * Every button index leads to the same dismissal, so the listener fits positive and negative
     * buttons alike.
     */
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
