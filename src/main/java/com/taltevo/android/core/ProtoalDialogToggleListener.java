/*
 * Each click on the attached view calls toggle() on the object that Builder.e returns for the
 * stored builder.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.ui.widget.ProtoalDialog;

public final class ProtoalDialogToggleListener implements android.view.View.OnClickListener {
    final com.iapppay.ui.widget.ProtoalDialog.Builder builder;

    public ProtoalDialogToggleListener(com.iapppay.ui.widget.ProtoalDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public final void onClick(View v) {
        // Builder.e is looked up again on every click instead of once at construction.
        com.iapppay.ui.widget.ProtoalDialog.Builder.e(builder).toggle();
    }
}
