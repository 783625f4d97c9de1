/*
 * Gesture listener that turns touches into WheelView scrolling. A down event may stop a running
 * scroll, a drag moves the wheel by the finger distance, and a fling starts the scroller from b
 * within bounds set by field a.
 */
package com.taltevo.android.core;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.iapppay.fastpay.ui.wheelview.WheelView;

public final class WheelViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    final WheelView wheelView;
    
    public WheelViewGestureListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }
    
    @Override
    public final boolean onDown(MotionEvent e) {
        // onDown returns true only when a(wheelView) holds, after it has stopped the scroller and
        // called c.
        if (WheelView.a(wheelView)) {
            WheelView.b(wheelView).forceFinished(true);
            WheelView.c(wheelView);
            return true;
        }

        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        WheelView.b(wheelView, WheelView.e(wheelView) * WheelView.f(wheelView) + WheelView.g(wheelView));

        int maxY;
        // With field a true, the range is unbounded both ways. Otherwise it runs from 0 to item
        // count times f; for example, 10 items with f of 50 give 0 to 500.
        if (wheelView.a) {
            maxY = Integer.MAX_VALUE;
        } else {
            maxY = WheelView.h(wheelView).getItemsCount() * WheelView.f(wheelView);
        }

        int minY;
        if (wheelView.a) {
            minY = -maxY;
        } else {
            minY = 0;
        }

        // The cast applies before the division, so a velocityY of -801.5 becomes 801 and then 400.
        WheelView.b(wheelView).fling(0, WheelView.i(wheelView), 0, (int) -velocityY / 2, 0, 0, minY, maxY);
        WheelView.j(wheelView);

        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        WheelView.d(wheelView);
        // The cast truncates toward zero, so a distanceY of 12.7 moves the wheel by -12.
        WheelView.a(wheelView, (int) -distanceY);
        return true;
    }
}
