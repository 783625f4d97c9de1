package com.taltevo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.taltevo.android.R;

/**
 * Horizontal bar split between the red side (left) and the blue side (right) in proportion to
 * their counts; equal halves while both counts are zero.
 */
public class PkProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int red;
    private int blue;

    public PkProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int red, int blue) {
        this.red = red;
        this.blue = blue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int total = red + blue;
        float split = total <= 0 ? getWidth() / 2f : getWidth() * (float) red / total;
        paint.setColor(getResources().getColor(R.color.home_red));
        canvas.drawRect(0, 0, split, getHeight(), paint);
        paint.setColor(getResources().getColor(R.color.home_blue));
        canvas.drawRect(split, 0, getWidth(), getHeight(), paint);
    }
}
