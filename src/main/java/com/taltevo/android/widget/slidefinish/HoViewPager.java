/*
 * A ViewPager whose paging can be turned off. When paging is on and the pager is past its first
 * page, a drag that moves right more than vertically makes it ask its parent not to intercept.
 * When paging is off, it neither intercepts nor consumes touches, but still dispatches them to its
 * children.
 */
package com.taltevo.android.widget.slidefinish;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HoViewPager extends ViewPager {

  /**
   * Touch-down position, used as the origin for the drag distance on each later move.
   */
  private float startX;
  private float startY;

  private boolean slideEnabled = true;

  public HoViewPager(Context context) {
    super(context);
  }

  public HoViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Returns this so calls can be chained.
   */
  public HoViewPager setSlideEnabled(boolean enabled) {
    this.slideEnabled = enabled;
    return this;
  }

  @Override public boolean dispatchTouchEvent(MotionEvent event) {
    if (slideEnabled) {
      int action = event.getAction();
      float endY;
      float endX;
      switch (action) {
        case MotionEvent.ACTION_DOWN:
          startX = event.getX();
          startY = event.getY();
          break;
        case MotionEvent.ACTION_MOVE:
          endY = event.getY();
          endX = event.getX();

          // Example: down at (100,50) and a move to (160,70) give dx=60 > |dy|=20, so the parent
          // is blocked.
          float distanceX = endX - startX;
          float distanceY = endY - startY;
          // 不在第一页且向右的X轴位移大于Y轴位移时，不让父控件拦截本次滑动
          if (getCurrentItem() != 0
              && distanceX > 0
              && distanceX > Math.abs(distanceY)) {
            getParent().requestDisallowInterceptTouchEvent(true);
          }
          break;
      }
    }
    return super.dispatchTouchEvent(event);
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent event) {
    // Returning false lets the touch go on to children rather than being taken for paging.
    if (!slideEnabled) {
      return false;
    }
    return super.onInterceptTouchEvent(event);
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    if (!slideEnabled) {
      return false;
    }
    return super.onTouchEvent(event);
  }
}
