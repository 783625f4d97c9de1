/*
 * Timer job that gets the input method service through the field's own context. It asks that
 * service to show the soft keyboard for the given EditText with no flags. On a Timer it runs on
 * that Timer's thread.
 */
package com.taltevo.android.core;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.iapppay.pay.channel.gamepay.Nocard_pay;

import java.util.TimerTask;

public final class NocardShowKeyboardTask extends TimerTask
{

    final Nocard_pay payActivity;
    final EditText editText;

    public NocardShowKeyboardTask(Nocard_pay nocard_pay, EditText edittext)
    {
        payActivity = nocard_pay;
        editText = edittext;
    }

    @Override
    public final void run()
    {
        ((InputMethodManager)editText.getContext().getSystemService("input_method")).showSoftInput(editText, 0);
    }
}
