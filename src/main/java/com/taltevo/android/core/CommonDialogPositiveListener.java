/*
 * Click listener for a CommonDialog. When the object read from the builder through a is non-null,
 * it calls that object's onClick with the dialog and -1. It does not dismiss the dialog.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.ui.widget.CommonDialog;

public final class CommonDialogPositiveListener implements android.view.View.OnClickListener {
    final CommonDialog.Builder builder;
    final CommonDialog dialog;

    public CommonDialogPositiveListener(CommonDialog.Builder builder, CommonDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // If a gives null, the click has no effect.
        if (CommonDialog.Builder.a(builder) != null)
            CommonDialog.Builder.a(builder).onClick(dialog, -1);
    }
}
