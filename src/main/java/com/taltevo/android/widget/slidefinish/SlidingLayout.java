/*
 * Follows one horizontal drag through checkDrag, which both the intercept and the touch handlers
 * call, so a child's touch is taken over as soon as the drag qualifies. While dragging, the
 * content is scrolled to a negative x. On release the Scroller animates to fully out or back, and
 * computeScroll steps it each frame. Each scroll change, from a finger or the animation, goes
 * through onScrollChanged to the listener, and dispatchDraw paints the shadow just left of the
 * content.
 */
package com.taltevo.android.widget.slidefinish;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Container whose content follows a rightward drag that starts within edgeSize of the left edge.
 * On release past a third of the width it slides out, otherwise back; the listener gets every
 * offset as a fraction of the width (1 means fully out).
 */
public class SlidingLayout extends FrameLayout {

    public interface SlidingListener {
        void onSlide(View v, float offsetRatio);
    }

    /**
     * Runs only the release animation: it is started in onTouchEvent and advanced in
     * computeScroll.
     */
    private final Scroller scroller;
    private final int touchSlop;
    private SlidingListener listener;
    private Drawable shadow;
    private int edgeSize;
    private float downX;
    /**
     * Set only by checkDrag when a drag qualifies; cleared on each new down and on release.
     */
    private boolean dragging;

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEdgeSize(int edgeSize) {
        this.edgeSize = edgeSize;
    }

    public void setShadowResource(int resId) {
        shadow = getResources().getDrawable(resId);
        invalidate();
    }

    public void setSlidingListener(SlidingListener listener) {
        this.listener = listener;
    }

    /** Starts dragging once a move from the edge passes the touch slop. */
    private boolean checkDrag(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            // A drag qualifies only if the down was within edgeSize of the left edge and the
            // finger has since moved right by more than touchSlop. Once true it stays true until
            // the next down, so a later leftward move does not cancel the drag.
            dragging = downX <= edgeSize && ev.getX() - downX > touchSlop;
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return checkDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        checkDrag(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && dragging) {
            // A negative scroll x shifts the content right; the max keeps a drag back past the
            // start at 0 instead of scrolling left.
            scrollTo((int) -Math.max(0, ev.getX() - downX), 0);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false;
            // Example: with width 900, content shown 350 px to the right (scrollX -350) is past
            // 300, so it slides out to -900; at 200 px it returns to 0.
            int target = -getScrollX() > getWidth() / 3 ? -getWidth() : 0;
            scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0);
            invalidate();
        }
        // A down outside the edge strip is declined, so this view gets no further events of that
        // gesture.
        return action != MotionEvent.ACTION_DOWN || downX <= edgeSize;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null && getWidth() > 0) {
            // Example: scrollX -450 in a width of 900 reports 0.5; the width check avoids dividing
            // by zero before layout.
            listener.onSlide(this, -l / (float) getWidth());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadow != null && getScrollX() < 0) {
            // The canvas here is already shifted by the scroll, so bounds from minus the shadow's
            // width to 0 put the shadow just left of the content's edge.
            shadow.setBounds(-shadow.getIntrinsicWidth(), 0, 0, getHeight());
            shadow.draw(canvas);
        }
    }
}
