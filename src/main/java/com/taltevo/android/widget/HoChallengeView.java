/*
 * ImageView that draws a filled and outlined shape around its image, using a path built by
 * SlantedShape for the current size. The path is rebuilt whenever the view is resized, and drawing
 * is skipped until the first size is known.
 */
package com.taltevo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taltevo.android.core.PathShape;
import com.taltevo.android.core.SlantedShape;

public class HoChallengeView extends ImageView {

    private PathShape pathProvider = null;
    private Paint paint;
    private Path path;

    public HoChallengeView(Context context) {
        super(context);
        initialize();
    }

    public HoChallengeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public HoChallengeView(final Context context, final AttributeSet attrs,
                           final int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        paint = new Paint();
        paint.setAntiAlias(true);

        pathProvider = new SlantedShape();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The translucent fill is drawn before super.onDraw so the image covers it, and the opaque
        // outline in the same color is drawn after so it stays on top of the image.
        if (path != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x3F03A9F3);
            canvas.drawPath(path, paint);
        }
        super.onDraw(canvas);
        if (path != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFF03A9F3);
            paint.setStrokeWidth(1);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt here rather than in onDraw so the path follows each new size without being
        // rebuilt every frame.
        path = pathProvider.buildPath(w, h);
    }
}
