package com.zypk;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager whose current page a PageIndicator shows and sets.
 */
public class PagerContainer extends ViewPager {

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
