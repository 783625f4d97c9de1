/*
 * Click listener for the alert dialog. When the object read from the builder through a is
 * non-null, it calls that object's onClick with the dialog and -1. It leaves the dialog open.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.ui.widget.IPayAlertDialog;

public final class IPayAlertDialogPositiveListener implements android.view.View.OnClickListener {
    final IPayAlertDialog.Builder builder;
    final IPayAlertDialog dialog;

    public IPayAlertDialogPositiveListener(IPayAlertDialog.Builder builder, IPayAlertDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // A null result from a makes the click do nothing.
        if (IPayAlertDialog.Builder.a(builder) != null)
            IPayAlertDialog.Builder.a(builder).onClick(dialog, -1);
    }
}
