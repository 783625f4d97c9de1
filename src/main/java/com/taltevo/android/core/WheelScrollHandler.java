/*
 * Drives a WheelView animation one step per message. It advances the scroller from b, passes the
 * change to a, and re-sends the same message until the scroller finishes, then calls l for what 0
 * or a() otherwise.
 */
package com.taltevo.android.core;

import android.os.Handler;
import android.os.Message;

import com.iapppay.fastpay.ui.wheelview.WheelView;

public final class WheelScrollHandler extends Handler {
    final WheelView wheelView;
    
    public WheelScrollHandler(WheelView wheelView) {
        this.wheelView = wheelView;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        WheelView.b(wheelView).computeScrollOffset();
        int currY = WheelView.b(wheelView).getCurrY();
        // For example, a value of 120 from i and a currY of 100 give a delta of 20.
        int delta = WheelView.i(wheelView) - currY;
        WheelView.b(wheelView, currY);
        if (delta != 0) {
            WheelView.a(wheelView, delta);
        }

        // scrolling is not finished when it comes to final Y
        // so, finish it manually
        if (Math.abs(currY - WheelView.b(wheelView).getFinalY()) <= 0) {
            currY = WheelView.b(wheelView).getFinalY();
            WheelView.b(wheelView).forceFinished(true);
        }
        if (!WheelView.b(wheelView).isFinished()) {
            // Re-sending the same what keeps the loop going and preserves which finishing call
            // runs at the end.
            WheelView.k(wheelView).sendEmptyMessage(msg.what);
        } else if (msg.what == 0) {
            WheelView.l(wheelView);
        } else {
            wheelView.a();
        }

    }
}
