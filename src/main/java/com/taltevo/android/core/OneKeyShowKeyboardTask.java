/*
 * TimerTask that shows the soft keyboard for the given EditText. It looks up InputMethodManager
 * through the field's own Context and passes flags 0 to showSoftInput.
 */
package com.taltevo.android.core;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.iapppay.fastpay.ui.BaseActivity;

import java.util.TimerTask;

public final class OneKeyShowKeyboardTask extends TimerTask
{
    final BaseActivity activity;
    final EditText inputField;

    public OneKeyShowKeyboardTask(BaseActivity activity, EditText commonInputActivity)
    {
        super();
        this.activity = activity;
        this.inputField = commonInputActivity;
    }

    @Override
    public final void run()
    {
        InputMethodManager inputManager = (InputMethodManager) this.inputField
                .getContext().getSystemService("input_method");
        inputManager.showSoftInput(this.inputField, 0);
    }
}
