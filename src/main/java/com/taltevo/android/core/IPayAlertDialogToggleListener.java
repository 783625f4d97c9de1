/*
 * Click listener that calls toggle on the object read from the alert dialog's builder through
 * e-style accessor c.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.ui.widget.IPayAlertDialog;

public final class IPayAlertDialogToggleListener implements android.view.View.OnClickListener {
    final IPayAlertDialog.Builder builder;

    public IPayAlertDialogToggleListener(IPayAlertDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public final void onClick(View v) {
        // No null check is made, so c must give a non-null value by the time the view is clicked.
        IPayAlertDialog.Builder.c(builder).toggle();
    }
}
