/*
 * Dialog button handler that only closes its dialog, leaving the payment flow and payCallback
 * untouched, unlike the other pay dialog listeners.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.fastpay.ui.VerificationCodeActivity;

public final class VerifyCodeDismissDialogListener implements DialogInterface.OnClickListener
{
    final VerificationCodeActivity activity;

    public VerifyCodeDismissDialogListener(VerificationCodeActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
