/*
 * Editor-action listener for card input fields that consumes the IME Done action and lets every
 * other action through.
 */
package com.taltevo.android.core;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.iapppay.pay.channel.gamepay.Nocard_pay;

public final class CardInputEditorListener implements TextView.OnEditorActionListener
{

    final Nocard_pay payActivity;

    public CardInputEditorListener(Nocard_pay nocard_pay)
    {
        payActivity = nocard_pay;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int actionId, KeyEvent keyevent)
    {
        // Returning true for Done marks it handled, so TextView skips its default Done handling
        // and the keyboard stays open; Next, Go and the rest return false.
        return actionId == EditorInfo.IME_ACTION_DONE;
    }
}
