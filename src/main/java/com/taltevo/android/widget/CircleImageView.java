/*
 * Draws the view's bitmap through a BitmapShader into a circle centered in the view. The bitmap is
 * scaled so its shorter side fills the view's shorter side, then an optional ring is stroked on
 * the circle's edge. The two border setters only store values in borderWidth and borderPaint and
 * request a redraw; onDraw reads them on every pass. Drawables that are not bitmaps, or bitmaps
 * that are null, fall back to plain ImageView drawing.
 */
package com.taltevo.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows a bitmap cropped to a centered circle, with an optional ring of the given
 * width and color around it.
 */
public class CircleImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    /**
     * In pixels; it both shrinks the image circle and sets the ring's stroke width.
     */
    private int borderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        float size = Math.min(getWidth(), getHeight());
        // The image circle stops where the ring begins: a 100 px square view with a 4 px border
        // gets an image radius of 46.
        float radius = size / 2f - borderWidth;
        // Center-crop the bitmap into the circle's square.
        float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Example: a 400x200 bitmap in a 100x100 view gets scale 100/200 = 0.5, so it becomes
        // 200x100 and is shifted by (100-200)/2 = -50 in x and 0 in y. That places its middle 100
        // px column under the circle.
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        if (borderWidth > 0) {
            // The stroke is centered half its width inside the outer edge, so the ring's outer
            // edge lands exactly on size/2.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f - borderWidth / 2f, borderPaint);
        }
    }
}
