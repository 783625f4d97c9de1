/*
 * Outlines a right trapezoid: a full-width top edge and a bottom edge that ends at 90% of the
 * width.
 */
package com.taltevo.android.core;

public class TrapezoidShape extends PathShape {

    @Override
    protected void fillPath(int w, int h) {
        super.fillPath(w, h);
        path.moveTo(0, 0);
        path.lineTo(w,0);
        path.lineTo(w*0.9f,h);
        path.lineTo(0,h);
        path.lineTo(0,0);
    }
}
