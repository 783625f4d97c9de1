/*
 * Click handler that passes the result of Nocard_pay.r to Nocard_pay.a for the same activity;
 * SubmitRechargeClickListener makes the identical call.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.pay.channel.gamepay.Nocard_pay;

public final class SubmitPayClickListener
    implements View.OnClickListener
{

    final Nocard_pay payActivity;

    public SubmitPayClickListener(Nocard_pay nocard_pay)
    {
        payActivity = nocard_pay;
    }

    @Override
    public final void onClick(View view)
    {
        Nocard_pay.a(payActivity, Nocard_pay.r(payActivity));
    }
}
