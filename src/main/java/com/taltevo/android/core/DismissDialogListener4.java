/*
 * Dialog button handler that only closes its dialog, leaving the payment flow and payCallback
 * untouched, unlike the other pay dialog listeners.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.fastpay.ui.VerificationCodeActivity;

public final class DismissDialogListener4 implements DialogInterface.OnClickListener
{
    final VerificationCodeActivity activity;

    public DismissDialogListener4(VerificationCodeActivity activity)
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
