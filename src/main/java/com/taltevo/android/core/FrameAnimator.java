/*
 * Plays a frame sequence described by a SoundCategory, one frame per draw call. Each call to draw
 * advances or wraps the index, decodes the current frame from a resource id or from a file path,
 * and scales it with a cached matrix. It then clears the canvas, draws the frame and recycles it.
 * Callers set the frame set and view size first, then keep redrawing while playing is true, pacing
 * the redraws with frameDelay. When the loop count runs out, playing goes false and finishListener
 * is notified.
 */
package com.taltevo.android.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

public class FrameAnimator {
    private SoundCategory frameSet;
    private long lastDrawTime = 0;
    private Bitmap currentFrame;
    private Matrix matrix;
    private Resources resources;
    /**
     * Replaced by the current item's duration each time a frame is loaded.
     */
    public int frameDelay = 0;
    public boolean centered;
    public boolean playing;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int frameIndex = 0;
    /**
     * 帧总数
     */
    private int frameCount = 0;
    /**
     * A loop count of 0 or less means endless looping, because advanceFrame counts loops only when
     * loopCount > 0.
     */
    private int loopCount = 1;
    private int loopsDone = 0;
    private Paint paint = new Paint();

    private AnimResourceManager.LoadCallback finishListener;

    public FrameAnimator(View parent) {
        super();
        paint.setAntiAlias(true);
        frameCount = 0;
        resources = parent.getResources();
    }

    /**
     * Built once from the first drawn frame and the view size at that moment, then reused.
     * Centered mode scales by a fixed 2 and centers horizontally; otherwise the frame is scaled to
     * the view width with its left edge at 0. Both modes center vertically. Example: a 1080x1920
     * view with a 540x960 frame, not centered, gives ratio 2, fillHeight 1920 and dy 0.
     */
    private void computeMatrix() {
        if (matrix != null || currentFrame == null)
            return;
        matrix = new Matrix();
        float dx = 0;
        float ratio = 2f;
        if (centered) {
            float fillWidth = ratio * currentFrame.getWidth();
            dx = (viewWidth - fillWidth) / 2;
        } else {
            ratio = this.viewWidth * 1f / currentFrame.getWidth();
        }
        matrix.postScale(ratio, ratio);
        float fillHeight = ratio * currentFrame.getHeight();
        float dy = (viewHeight - fillHeight) / 2;
        matrix.postTranslate(dx, dy);
    }

    /**
     * 清除画布
     * @param canvas 要画的区域
     */
    private void clearCanvas(final Canvas canvas)
    {
        // CLEAR wipes every pixel. The mode is then set back to SRC so the bitmap drawn next
        // replaces the cleared pixels.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    /**
     * Runs only once the index has passed the last frame. Example: loopCount 2 with 3 frames:
     * after frames 0, 1 and 2, loopsDone becomes 1 and the index wraps to 0. After the second pass
     * loopsDone reaches 2, so playback stops and the listener fires.
     */
    private void advanceFrame() {
        if (frameIndex >= frameCount) {
            if (loopCount > 0) {
                loopsDone++;
                if (loopsDone >= loopCount) {
                    playing = false;
                    if (finishListener != null) {
                        finishListener.onLoaded();
                    }
                    return;
                }
            }
            frameIndex = 0;
        }
    }

    private void loadFrame() {
        // Out-of-range indexes load nothing, so after playback ends draw only clears the canvas.
        if (frameIndex < frameCount) {
            SoundCategory.SoundItem soundItem = frameSet.items.get(frameIndex);
            // checked selects decoding from a resource id; otherwise the item's title is used as a
            // file path.
            if(frameSet.checked) {
                currentFrame = BitmapFactory.decodeResource(resources, soundItem.soundId);
            } else {
                long loadTime = System.currentTimeMillis();
                currentFrame = BitmapFactory.decodeFile(soundItem.title);
                Logger.log("loadTime:%s", (System.currentTimeMillis() - loadTime));
            }
            frameDelay = soundItem.duration;
        }
    }

    public void release() {
        playing = false;
        if (currentFrame != null) {
            currentFrame.recycle();
            currentFrame = null;
        }
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    /**
     * Order matters: the index is advanced or wrapped before loading, and the matrix needs a
     * loaded frame on its first use.
     */
    public void draw(Canvas canvas) {
        if (frameCount == 0) {
            return;
        }
        advanceFrame();
        if(currentFrame == null) {
            loadFrame();
        }
        long now = System.currentTimeMillis();
        Logger.log("clearCanvas:%s", frameIndex);
        computeMatrix();
        lastDrawTime = now;
        clearCanvas(canvas);
        if (currentFrame != null) {
            canvas.drawBitmap(currentFrame, matrix, paint);
            // Each frame is decoded on every draw and recycled straight after, so at most one
            // frame bitmap is held at a time.
            currentFrame.recycle();
            currentFrame = null;
        }
        frameIndex++;
    }

    /**
     * Playback starts only when the set has items. frameIndex and loopsDone are not reset here.
     */
    public void setFrameSet(SoundCategory frameSet) {
        this.frameSet = frameSet;
        if (frameSet != null) {
            loopCount = frameSet.count;
            frameCount = frameSet.items.size();
            if(frameCount > 0) {
                playing = true;
            }
        }
    }

    public void setFinishListener(AnimResourceManager.LoadCallback finishListener) {
        this.finishListener = finishListener;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }
}
