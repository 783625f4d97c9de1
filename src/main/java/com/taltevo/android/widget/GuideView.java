/*
 * Dims the whole view with translucent black except for one rectangle left clear, as a spotlight
 * over the part of the screen behind it. The clear rectangle is set by setRectLocation in this
 * view's coordinates.
 */
package com.taltevo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GuideView extends View {

    private Paint paint;
    private int rectLeft;
    private int rectTop;
    private int rectRight;
    private int rectBottom;

    public GuideView(Context context) {
        super(context);
        initPaint();
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(0x7F000000);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Four strips cover everything but the hole: for a 100x200 view and rect (20,30,60,80)
        // they are x 0-20 full height, x 20-100 above 30, x 60-100 below 30, and x 20-60 below 80.
        canvas.drawRect(0, 0, rectLeft, getHeight(), paint);
        canvas.drawRect(rectLeft, 0, getWidth(), rectTop, paint);
        canvas.drawRect(rectRight, rectTop, getWidth(), getHeight(), paint);
        canvas.drawRect(rectLeft, rectBottom, rectRight, getHeight(), paint);
    }

    /**
     * Only stores the bounds; the hole moves on the next draw, so call invalidate to redraw at
     * once.
     */
    public void setRectLocation(int left, int top, int right, int bottom) {
        rectLeft = left;
        rectTop = top;
        rectRight = right;
        rectBottom = bottom;
    }
}
