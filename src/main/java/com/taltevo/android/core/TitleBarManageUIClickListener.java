package com.taltevo.android.core;

import android.view.View;

import com.iapppay.ui.view.TitleBarManageUI;

/**
 * Click listener that keeps the given TitleBarManageUI. Its onClick body is empty, so clicks
 * through it have no effect.
 */
public final class TitleBarManageUIClickListener implements android.view.View.OnClickListener {
    final TitleBarManageUI titleBarManage;

    public TitleBarManageUIClickListener(TitleBarManageUI titleBarManage) {
        this.titleBarManage = titleBarManage;
    }

    @Override
    public final void onClick(View v) {
    }
}
