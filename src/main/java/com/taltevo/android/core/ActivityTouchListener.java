/*
 * Touch listener for InputBankCarMoreInfoActivity that calls the activity's static helpers g and h
 * once per gesture, on the finger-up event.
 */
package com.taltevo.android.core;

import android.view.MotionEvent;
import android.view.View;

import com.iapppay.fastpay.ui.InputBankCarMoreInfoActivity;

public final class ActivityTouchListener implements View.OnTouchListener {
    final InputBankCarMoreInfoActivity activity;

    public ActivityTouchListener(InputBankCarMoreInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            InputBankCarMoreInfoActivity.g(activity).getEditTextInput();
            InputBankCarMoreInfoActivity.h(activity);
        }
        // Returning true for every action consumes the event, so the view's own touch handling
        // never runs.
        return true;
    }
}
