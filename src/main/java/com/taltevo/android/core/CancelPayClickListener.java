/*
 * Click handler for cancelling a card payment: it logs an analytics event chosen by pay type, then
 * finishes the activity returned by Nocard_pay.b.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.pay.channel.gamepay.Nocard_pay;

public final class CancelPayClickListener implements View.OnClickListener
{

    final Nocard_pay payActivity;

    public CancelPayClickListener(Nocard_pay nocard_pay)
    {
        payActivity = nocard_pay;
    }

    @Override
    public final void onClick(View view)
    {
        // PayType 1 selects the mobile-card event; every other value, including 0, is logged as a
        // game-card cancellation.
        if (Nocard_pay.a(payActivity).PayType == 1)
        {
            Analytics.onEvent("cashier_cancel_mobilecardspay", null);
        } else
        {
            Analytics.onEvent("cashier_cancel_gamecardspay", null);
        }
        Nocard_pay.b(payActivity).finish();
    }
}
