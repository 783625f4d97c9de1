/*
 * Click listener for a CommonDialog. When the object read from the builder through c is non-null,
 * it calls that object's onClick with the dialog and -3. It does not dismiss the dialog.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.ui.widget.CommonDialog;

public final class CommonDialogNeutralListener implements android.view.View.OnClickListener {
    final CommonDialog.Builder builder;
    final CommonDialog dialog;

    public CommonDialogNeutralListener(CommonDialog.Builder builder, CommonDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // If c gives null, the click has no effect.
        if (CommonDialog.Builder.c(builder) != null)
            CommonDialog.Builder.c(builder).onClick(dialog, -3);
    }
}
