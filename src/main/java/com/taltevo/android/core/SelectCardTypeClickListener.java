/*
 * Click handler that calls Nocard_pay.b with the result of Nocard_pay.s, passing the same activity
 * to both.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.pay.channel.gamepay.Nocard_pay;

public final class SelectCardTypeClickListener
    implements View.OnClickListener
{

    final Nocard_pay payActivity;

    public SelectCardTypeClickListener(Nocard_pay nocard_pay)
    {
        payActivity = nocard_pay;
    }

    @Override
    public final void onClick(View view)
    {
        Nocard_pay.b(payActivity, Nocard_pay.s(payActivity));
    }
}
