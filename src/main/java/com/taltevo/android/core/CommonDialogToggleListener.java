/*
 * Click listener that calls toggle on the object read from a CommonDialog builder through e.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.ui.widget.CommonDialog;

public final class CommonDialogToggleListener implements android.view.View.OnClickListener {
    final CommonDialog.Builder builder;

    public CommonDialogToggleListener(CommonDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public final void onClick(View v) {
        // There is no null check, so e must give a non-null value whenever this view can be
        // clicked.
        CommonDialog.Builder.e(builder).toggle();
    }
}
