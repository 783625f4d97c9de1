/*
 * Outlines the mirror of TrapezoidShape: the top edge starts at 10% of the width and the bottom
 * edge spans the full width.
 */
package com.taltevo.android.core;

public class SlantedShape extends PathShape {

    @Override
    protected void fillPath(int w, int h) {
        super.fillPath(w, h);
        path.moveTo(w * (1 - 0.9f), 0);
        path.lineTo(w, 0);
        path.lineTo(w, h);
        path.lineTo(0,h);
        path.lineTo(w * (1 - 0.9f),0);
    }

}
