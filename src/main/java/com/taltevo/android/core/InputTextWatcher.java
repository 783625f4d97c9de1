package com.taltevo.android.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;

import com.iapppay.pay.channel.gamepay.Nocard_pay;

public final class InputTextWatcher
    implements TextWatcher
{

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
        // 0 is View.VISIBLE, 4 is View.INVISIBLE
        if (editable.length() > 0)
        {
            clearIcon.setVisibility(0);
        } else
        {
            clearIcon.setVisibility(4);
        }
        Nocard_pay.t(payActivity);
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
