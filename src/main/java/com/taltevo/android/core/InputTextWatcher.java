/*
 * Text watcher that shows a clear icon while its field holds text and hides it when the field is
 * empty, then calls Nocard_pay.t after every change.
 */
package com.taltevo.android.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.iapppay.pay.channel.gamepay.Nocard_pay;

public final class InputTextWatcher
    implements TextWatcher
{

    /**
     * Icon toggled in afterTextChanged; INVISIBLE rather than GONE keeps its layout space, so the
     * field does not shift when it hides.
     */
    final ImageView clearIcon;
    final Nocard_pay payActivity;

    public InputTextWatcher(Nocard_pay nocard_pay, ImageView imageview)
    {
        payActivity = nocard_pay;
        clearIcon = imageview;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        if (editable.length() > 0)
        {
            clearIcon.setVisibility(View.VISIBLE);
        } else
        {
            clearIcon.setVisibility(View.INVISIBLE);
        }
        // Runs after every edit, including one that leaves the field empty, so the call sees the
        // final content.
        Nocard_pay.t(payActivity);
    }

    /**
     * TextWatcher requires the before and during callbacks; all the work happens once the edit has
     * been applied.
     */
    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
