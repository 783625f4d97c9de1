/*
 * Dialog button handler for the Nocard_pay screen that only closes the dialog whose button was
 * pressed, whichever button it was.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.pay.channel.gamepay.Nocard_pay;

public final class NocardDismissDialogListener implements DialogInterface.OnClickListener
{

    final Nocard_pay payActivity;

    public NocardDismissDialogListener(Nocard_pay nocard_pay)
    {
        payActivity = nocard_pay;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which)
    {
        dialoginterface.dismiss();
    }
}
