/*
 * Draws a recording progress bar from a RecordSession: each segment is a filled block whose width
 * is its share of the time scale, with dividers between segments, a marker at the minimum time and
 * a blinking cursor at the end. A Handler loop starts when the view is attached and redraws every
 * 300 ms, toggling the cursor each tick unless animation forces it visible. The setters only store
 * values, so their effect shows on the next tick of that loop.
 */
package org.wysaid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.taltevo.android.core.RecordSession;

import java.util.Iterator;

public class ProgressView extends View
{
    private Paint segmentPaint;
    private Paint cursorPaint;
    private Paint dividerPaint;
    private Paint highlightPaint;
    private Paint minTimePaint;
    private Paint overflowPaint;
    private int dividerWidth;

    private RecordSession data;

    /**
     * Both limits use the same units as segment durations. With the defaults and a width of 1080
     * px, the minimum-time marker sits at 15000 / 180000 * 1080 = 90 px.
     */
    private int minTime = 15000;
    private int maxDuration = 180000;

    private boolean cursorVisible;
    private boolean animating;
    private boolean detached;

    /**
     * Message 0 redraws the view and reposts itself every 300 ms until the view is detached.
     * Message 1 redraws once and, while animating, starts the message 0 loop after 50 ms.
     */
    private Handler animationHandler = new Handler()
    {
        @Override
        public void dispatchMessage(Message msg) {
            switch(msg.what)
            {
                case 0:
                {
                    ProgressView.this.invalidate();
                    if(animating) {
                        cursorVisible = true;
                    } else {
                        cursorVisible = !cursorVisible;
                    }
                    if(!detached)
                    {
                        sendEmptyMessageDelayed(0, 300);
                    }
                    break;
                }
                case 1:
                {
                    ProgressView.this.invalidate();
                    if(animating) {
                        sendEmptyMessageDelayed(0, 50);
                    }
                    break;
                }
            }
            super.dispatchMessage(msg);
        }
    };

    public ProgressView(Context context) {
        super(context);
        initPaints();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints()
    {
        segmentPaint = new Paint();
        cursorPaint = new Paint();
        dividerPaint = new Paint();
        highlightPaint = new Paint();
        minTimePaint = new Paint();
        overflowPaint = new Paint();
        dividerWidth = 4;

        setBackgroundColor(0xFF7F7F7F);

        segmentPaint.setColor(0xFFFF4A4B);
        segmentPaint.setStyle(Paint.Style.FILL);
        cursorPaint.setColor(0xFFFFFFFF);
        cursorPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setColor(0xFF7F7F7F);
        dividerPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(0x80FF4A4B);
        highlightPaint.setStyle(Paint.Style.FILL);
        minTimePaint.setColor(0xFFFFFFFF);
        minTimePaint.setStyle(Paint.Style.FILL);
        overflowPaint.setColor(0xFFFF00FF);
        overflowPaint.setStyle(Paint.Style.FILL);

    }

    /**
     * Only sets the flag; the next message 0 tick then keeps the cursor visible instead of
     * blinking.
     */
    public void startAnimation() {
        animating = true;
    }

    public void stopAnimation() {
        animating = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        // Starts the redraw loop; each message 0 schedules the next one.
        animationHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        // The flag is set first so that a tick already running does not reschedule; removing
        // pending message 0 then ends the loop.
        animationHandler.removeMessages(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int Width = getMeasuredWidth();
        final int Height = getMeasuredHeight();
        int duration = 0;
        int pos = 0;

        if(data != null && data.getSegments() != null) {
            Iterator<RecordSession.RecordSegment> iter = data.getSegments().iterator();
            boolean next = iter.hasNext();
            // The time scale is maxDuration unless the recording is longer, in which case the
            // whole recording fits the width.
            int ratioTime = maxDuration;
            int totalDuration = data.getTotalDuration();
            boolean preOverflow = totalDuration > maxDuration;
            // when the recording exceeds the maximum, scale the bar to the total duration
            if(preOverflow) {
                ratioTime = totalDuration;
            }

            while(next) {
                RecordSession.RecordSegment seg = iter.next();
                int segmentDuration = seg.getDuration();
                // For example, a 30000 segment with ratioTime 180000 and a width of 1080 px gives
                // 180 px.
                int segWidth = (int)(1.0f * segmentDuration / ratioTime * Width);
                int x = pos + segWidth;
                // A segment marked for deletion is drawn in the translucent colour, even if it
                // would otherwise be split for overflow.
                if(seg.pendingDelete) {
                    canvas.drawRect(pos, 0, x, Height, highlightPaint);
                } else if(preOverflow ) {
                    // This is the part of the segment that still fits under maxDuration. With
                    // maxDuration 180000, 170000 already drawn and a 20000 segment, 10000 is drawn
                    // in red and 10000 in the overflow colour. Once the limit is passed, the value
                    // clamps to 0 and the whole segment uses the overflow colour.
                    int normalDuration = Math.max(0, Math.min(segmentDuration, maxDuration - duration));
                    int downWidth = (int)(1.0f * normalDuration / ratioTime * Width);
                    canvas.drawRect(pos, 0, pos + downWidth, Height, segmentPaint);
                    pos += downWidth;
                    downWidth = (int)(1.0f * (segmentDuration - normalDuration) / ratioTime * Width);
                    canvas.drawRect(pos, 0, pos + downWidth, Height, overflowPaint);
                    // The end comes from the two rounded parts, not from segWidth, so the next
                    // segment starts exactly where this one was drawn.
                    x = pos + downWidth;
                } else {
                    canvas.drawRect(pos, 0, pos + segWidth, Height, segmentPaint );
                }
                next = iter.hasNext();
                if(next) {
                    // The divider covers the last dividerWidth pixels of the current segment and
                    // is drawn only between segments.
                    canvas.drawRect(x - dividerWidth, 0, x, Height, dividerPaint);
                }
                pos = x;
                duration += segmentDuration;
            }
        }
        if(duration < minTime) {
            int multiWidth = (int)(1.0f * minTime / maxDuration * Width);

            canvas.drawRect(multiWidth, 0, multiWidth + dividerWidth, Height, minTimePaint);
        }

        //draw cursor:
        if(cursorVisible) {
            // The 8 px cursor follows the last segment's end and is pulled back so that it never
            // runs past the right edge.
            pos = pos + 8 >= Width ? Width - 8 : pos;
            canvas.drawRect(pos, 0, pos + 8, getMeasuredHeight(), cursorPaint);
        }

    }

    public void setData(RecordSession data) {
        this.data = data;
    }

    public void setMaxDuration(int maxDuration){
        this.maxDuration = maxDuration;
    }

    public void setMinTime(int minTime){
        this.minTime = minTime;

    }
}
