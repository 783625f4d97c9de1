package com.taltevo.android.core;

import android.view.View;

import com.iapppay.ui.widget.TitleBarManage;

/**
 * Click listener that keeps the given TitleBarManage. Its onClick body is empty, so clicks through
 * it change nothing.
 */
public final class TitleBarManageClickListener implements android.view.View.OnClickListener {
    final TitleBarManage titleBarManage;

    public TitleBarManageClickListener(TitleBarManage titleBarManage) {
        this.titleBarManage = titleBarManage;
    }

    @Override
    public final void onClick(View v) {
    }
}
