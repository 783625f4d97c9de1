/*
 * Button handler that dismisses its dialog and then calls finish() on what Nocard_pay.b returns
 * for the held Nocard_pay. The dismiss always comes before the finish.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.pay.channel.gamepay.Nocard_pay;

public final class NocardFinishPayDialogListener implements DialogInterface.OnClickListener
{

    final Nocard_pay payActivity;

    public NocardFinishPayDialogListener(Nocard_pay nocard_pay)
    {
        payActivity = nocard_pay;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which)
    {
        dialoginterface.dismiss();
        Nocard_pay.b(payActivity).finish();
    }
}
