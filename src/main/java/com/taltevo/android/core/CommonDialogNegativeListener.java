/*
 * Click listener for a CommonDialog. When the object read from the builder through b is non-null,
 * it calls that object's onClick with the dialog and -2. It does not dismiss the dialog.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.ui.widget.CommonDialog;

public final class CommonDialogNegativeListener implements android.view.View.OnClickListener {
    final CommonDialog.Builder builder;
    final CommonDialog dialog;

    public CommonDialogNegativeListener(CommonDialog.Builder builder, CommonDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // If b gives null, the click has no effect.
        if (CommonDialog.Builder.b(builder) != null)
            CommonDialog.Builder.b(builder).onClick(dialog, -2);
    }
}
