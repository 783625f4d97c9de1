/*
 * Draws an ImageView's bitmap clipped to an outline supplied by a PathShape, then strokes that
 * outline in a colour tied to the shape. The shape comes from the first ShapedImageView attribute
 * or from setShape: UP uses TrapezoidShape and DOWN uses SlantedShape. The outline is rebuilt in
 * onSizeChanged, or at once by setShape when the view already has a width. setFailed adds a filled
 * overlay and an icon, whose bitmap is recycled on detach and decoded again when needed.
 */
package com.taltevo.android.widget.shapeImage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taltevo.android.R;
import com.taltevo.android.core.PathShape;
import com.taltevo.android.core.SlantedShape;
import com.taltevo.android.core.TrapezoidShape;

public class ShapedImageView extends ImageView {

    /**
     * The values match the integers accepted by setShape(int) and the XML attribute: 0 is UP, 1 is
     * DOWN.
     */
    public enum SHAPE {
        UP(0), DOWN(1);
        private int shapeValue;

        private SHAPE(int i) {
            shapeValue = i;
        }

        public int getValue() {
            return shapeValue;
        }
    }

    private Path clipPath;
    private PathShape pathProvider = null;

    private SHAPE shape = SHAPE.UP;
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private static final PorterDuffXfermode srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    private Paint shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    static int instanceCount = 0;

    public ShapedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attribute array is recycled inside readAttributes. The one-argument constructor
        // skips it, so that view draws plainly until setShape is called.
        readAttributes(context.obtainStyledAttributes(attrs, R.styleable.ShapedImageView));
    }

    public ShapedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context.obtainStyledAttributes(attrs, R.styleable.ShapedImageView));
    }

    public ShapedImageView(Context context) {
        super(context);
    }

    private void readAttributes(TypedArray typedArray) {
        // Reads index 0 of the array, with the current shape (UP) as the default, so a view
        // without the attribute still gets the trapezoid outline.
        setShape(typedArray.getInt(0, shape.getValue()));
        typedArray.recycle();
    }

    private void drawBitmapShape(Canvas canvas, BitmapDrawable drawable) {
        Bitmap bitmap = drawable.getBitmap();
        // The shader uses the matrix ImageView computes for its scale type, so the bitmap sits
        // where super.onDraw would draw it. Drawing the path with this paint fills only the
        // outline's area, and CLAMP stretches edge pixels into any part of the path the bitmap
        // does not reach.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix imageMatrix = getImageMatrix();
        shader.setLocalMatrix(imageMatrix);
        shaderPaint.setShader(shader);
        canvas.save();
        canvas.drawPath(clipPath, shaderPaint);
        canvas.restore();
    }

    private boolean failed;
    private static final int failTop = 60;
    private static final int failPaddingLeft = 60;
    private Bitmap failBitmap;

    @Override
    protected void onDetachedFromWindow() {
        if (failBitmap != null) {
            if (!failBitmap.isRecycled()) {
                failBitmap.recycle();
            }
            failBitmap = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a path the view draws as a plain ImageView. Drawables other than BitmapDrawable
        // are drawn unclipped by super but still get the stroke and the fail overlay.
        if (clipPath != null) {
            Drawable drawable = getDrawable();
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                drawBitmapShape(canvas, bitmapDrawable);
            } else {
                super.onDraw(canvas);
            }

            if (strokePaint == null) {
                strokePaint = new Paint();
                strokePaint.setAntiAlias(true);
            }

            if (failed) {
                // The bitmap is released on detach, so load it again after reattaching
                if (failBitmap == null)
                    failBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pk_fail);

                strokePaint.setStyle(Paint.Style.FILL);
                strokePaint.setColor(0x66000000);
                canvas.drawPath(clipPath, strokePaint);

                // The 60, 60 offset is applied in raw pixels; restoreToCount undoes the translate,
                // so the stroke below is drawn in view coordinates.
                int restoreCount = canvas.getSaveCount();
                canvas.save();
                canvas.translate(failPaddingLeft, failTop);
                canvas.drawBitmap(failBitmap, 0, 0, bitmapPaint);
                canvas.restoreToCount(restoreCount);
            }

            // The outline stroke is drawn last, over the image and any fail overlay.
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(strokeColor);
            canvas.drawPath(clipPath, strokePaint);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pathProvider != null) {
            // Calling setCustomPath after the first size change does not rebuild clipPath until
            // the size changes again.
            clipPath = pathProvider.buildPath(w, h);
        }
    }

    public void setCustomPath(PathShape provider) {
        this.pathProvider = provider;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
        // The icon is decoded even when failed is false; onDraw decodes it again if a detach has
        // released it.
        if (failBitmap == null)
            failBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pk_fail);
    }

    public void setShape(int shape) {
        // Indexes values() directly, so 0 gives UP, 1 gives DOWN, and any other value throws
        // ArrayIndexOutOfBoundsException.
        setShape(SHAPE.values()[shape]);
    }

    private Paint strokePaint;

    private int strokeColor;

    public void setShape(SHAPE shape) {
        this.shape = shape;
        switch (shape) {
            case UP:
                pathProvider = new TrapezoidShape();
                strokeColor = -16537101;
                break;
            case DOWN:
                pathProvider = new SlantedShape();
                strokeColor = -46517;
                break;
        }
        // Once laid out, the outline of the new shape is built and drawn at once.
        if (getWidth() > 0) {
            clipPath = pathProvider.buildPath(getWidth(), getHeight());
            invalidate();
        }
    }
}
