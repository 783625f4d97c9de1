/*
 * Click handler that empties the input field returned by Nocard_pay.l, the same field
 * CardTypeItemClickListener clears when the card type changes.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.pay.channel.gamepay.Nocard_pay;

public final class ClearTextClickListener implements View.OnClickListener
{

    final Nocard_pay payActivity;

    public ClearTextClickListener(Nocard_pay nocard_pay)
    {
        payActivity = nocard_pay;
    }

    @Override
    public final void onClick(View view)
    {
        Nocard_pay.l(payActivity).setText("");
    }
}
