/*
 * Touch handler that gives the touched view focus on press and on release, if it does not already
 * have it.
 */
package com.taltevo.android.core;

import android.view.MotionEvent;
import android.view.View;

import com.payeco.android.plugin.PayecoPluginLoadingActivity;

public final class FocusTouchListener implements View.OnTouchListener {
	final PayecoPluginLoadingActivity activity;
	
	public FocusTouchListener(PayecoPluginLoadingActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (v.hasFocus() == false)
				v.requestFocus();
			break;
		case MotionEvent.ACTION_UP:
			if (v.hasFocus() == false)
				v.requestFocus();
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still runs
		// after focus is requested. Other actions, such as move, are ignored.
		return false;
	}
}
