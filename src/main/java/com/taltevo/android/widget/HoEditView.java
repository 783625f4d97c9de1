/*
 * EditText that reports keyboard events to a KeyboardVisibilityObserver.Callback2: a touch reports
 * the keyboard as shown and the back key before the IME reports it hidden. Both callbacks run
 * before the normal handling, which still decides the result.
 */
package com.taltevo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.taltevo.android.core.KeyboardVisibilityObserver;

public class HoEditView extends EditText {
    KeyboardVisibilityObserver.Callback2 stateListener;

    public HoEditView(Context context) {
        super(context);
    }

    public HoEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HoEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onFilterTouchEventForSecurity(MotionEvent event) {
        // Fires for every touch event, not just the first, so the listener may get onKeyboardShown
        // many times per gesture.
        if (event != null && stateListener != null) {
            stateListener.onKeyboardShown(-1);
        }

        boolean isHandled = super.onFilterTouchEventForSecurity(event);
        return isHandled;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // Checked in onKeyPreIme because back closes the soft keyboard before the activity sees
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && stateListener != null) {
            stateListener.onKeyboardHidden();
        }

        boolean isHandled = super.onKeyPreIme(keyCode, event);

        return isHandled;
    }

    public void setSoftKeyboardStateListener(KeyboardVisibilityObserver.Callback2 softKeyboardStateListener) {
        this.stateListener = softKeyboardStateListener;
    }
}
