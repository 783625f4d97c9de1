/*
 * Dialog button handler that dismisses its dialog first and then starts pay on the Nocard_pay
 * activity with the four values given to its constructor.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.pay.channel.gamepay.Nocard_pay;

public final class PayDialogListener
    implements DialogInterface.OnClickListener
{

    final Nocard_pay payActivity;
    final String amount;
    /**
     * Held as an int, so values above 2147483647 cannot be passed through.
     */
    final int cardNo;
    final String cardPwd;
    final String extra;

    public PayDialogListener(Nocard_pay nocard_pay, String amount, int cardNo, String cardPwd, String extra)
    {
        payActivity = nocard_pay;
        this.amount = amount;
        this.cardNo = cardNo;
        this.cardPwd = cardPwd;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which)
    {
        dialoginterface.dismiss();
        payActivity.pay(amount, cardNo, cardPwd, extra);
    }
}
