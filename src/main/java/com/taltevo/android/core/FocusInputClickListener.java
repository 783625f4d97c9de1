/*
 * Click handler that makes the field returned by Nocard_pay.u focusable, moves focus to it and
 * opens the soft keyboard for it.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.pay.channel.gamepay.Nocard_pay;

public final class FocusInputClickListener
    implements View.OnClickListener
{

    final Nocard_pay payActivity;

    public FocusInputClickListener(Nocard_pay nocard_pay)
    {
        payActivity = nocard_pay;
    }

    @Override
    public final void onClick(View view)
    {
        // Both focusable flags are set first because requestFocus fails on a non-focusable view,
        // and requestFocusFromTouch in touch mode also needs focusableInTouchMode.
        Nocard_pay.u(payActivity).setFocusable(true);
        Nocard_pay.u(payActivity).setFocusableInTouchMode(true);
        Nocard_pay.u(payActivity).requestFocus();
        Nocard_pay.u(payActivity).requestFocusFromTouch();
        payActivity.showSoftKeyBoard(Nocard_pay.u(payActivity));
    }
}
