/*
 * Timer task that asks the system input method manager to show the soft keyboard for the stored
 * EditText when it runs.
 */
package com.taltevo.android.core;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.iapppay.account.channel.ipay.c;

import java.util.TimerTask;

public final class ShowKeyboardTask extends TimerTask {
    final c owner;
    final EditText input;

    public ShowKeyboardTask(c host, EditText editText) {
        owner = host;
        input = editText;
    }

    @Override
    public final void run() {
        InputMethodManager inputMethodManager = (InputMethodManager) input.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // Flags of 0 request a plain show, with neither the implicit nor the forced option.
        inputMethodManager.showSoftInput(input, 0);
    }
}
