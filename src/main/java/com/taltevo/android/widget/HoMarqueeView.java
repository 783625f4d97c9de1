/*
 * TextView that scrolls its text as a single-line marquee on repeat. It works without real focus
 * because isFocused always reports true, and TextView runs the marquee only for a focused or
 * selected view.
 */
package com.taltevo.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 实现滚动效果的TextView
 */
public class HoMarqueeView extends TextView {

    public HoMarqueeView(Context context) {

        super(context);
        this.setSingleLine();
        this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee with no limit.
        this.setMarqueeRepeatLimit(-1);
    }

    public HoMarqueeView(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.setSingleLine();
        this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.setMarqueeRepeatLimit(-1);
    }

    public HoMarqueeView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        this.setSingleLine();
        this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {

        return true;
    }
}
