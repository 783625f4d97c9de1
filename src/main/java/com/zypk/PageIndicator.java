package com.zypk;

import android.support.v4.view.ViewPager;

/**
 * A view that shows which page of a pager is current and follows its page changes.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
