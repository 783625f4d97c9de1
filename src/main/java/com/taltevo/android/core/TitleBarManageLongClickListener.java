package com.taltevo.android.core;

import android.view.View;

import com.iapppay.ui.widget.TitleBarManage;

/**
 * Long-click listener that keeps the given TitleBarManage and always returns false. The long press
 * is therefore reported as not consumed, and the view's normal handling continues.
 */
public final class TitleBarManageLongClickListener implements android.view.View.OnLongClickListener {
    final TitleBarManage titleBarManage;

    public TitleBarManageLongClickListener(TitleBarManage titleBarManage) {
        this.titleBarManage = titleBarManage;
    }

    @Override
    public final boolean onLongClick(View v) {
        return false;
    }
}
