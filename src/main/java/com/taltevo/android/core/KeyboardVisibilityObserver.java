/*
 * Detects the soft keyboard by comparing the root view's height with the window's visible frame on
 * every global layout pass. Each registered Callback2 is called only when the state flips. The
 * observer registers itself on the view tree in its constructor, so it starts watching as soon as
 * it is built.
 */
package com.taltevo.android.core;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class KeyboardVisibilityObserver implements ViewTreeObserver.OnGlobalLayoutListener {
	private boolean keyboardVisible;
	private final List<Callback2> listeners = new LinkedList<Callback2>();
	private final View rootView;
	private int keyboardHeight;

	public KeyboardVisibilityObserver(View rootView) {
		this(rootView, false);
	}

	public KeyboardVisibilityObserver(View rootView, boolean initialKeyboardVisible) {
		this.rootView = rootView;
		// The first layout pass reports a change relative to this value, so pass true when the
		// keyboard is already open.
		keyboardVisible = initialKeyboardVisible;
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	private void notifyKeyboardHidden() {
		for (Callback2 c : listeners) {
			if (c != null) {
				c.onKeyboardHidden();
			}
		}
	}

	private void notifyKeyboardShown(int keyboardHeight) {
		this.keyboardHeight = keyboardHeight;
		for (Callback2 c : listeners) {
			if (c != null) {
				c.onKeyboardShown(keyboardHeight);
			}
		}
	}

	public void addListener(Callback2 c) {
		listeners.add(c);
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		//r will be populated with the coordinates of your view that area still visible.
		rootView.getWindowVisibleDisplayFrame(r);
		
		// For example, a root of 1920 px and a visible frame of 1100 px give heightDiff 820, which
		// is reported as the keyboard height.
		final int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
		
		if (!keyboardVisible && heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
			keyboardVisible = true;
			notifyKeyboardShown(heightDiff);
		} else if (keyboardVisible && heightDiff < 100) {
			keyboardVisible = false;
			notifyKeyboardHidden();
		}
	}

	public interface Callback2 {
		void onKeyboardHidden();

		void onKeyboardShown(int keyboardHeight);
	}
}
