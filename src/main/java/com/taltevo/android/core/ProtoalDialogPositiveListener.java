/*
 * Relays a view click to the callback that Builder.a returns for the stored builder, passing the
 * dialog and the code -1.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.ui.widget.ProtoalDialog;

public final class ProtoalDialogPositiveListener implements android.view.View.OnClickListener {
    final com.iapppay.ui.widget.ProtoalDialog.Builder builder;
    final ProtoalDialog dialog;

    public ProtoalDialogPositiveListener(com.iapppay.ui.widget.ProtoalDialog.Builder builder, ProtoalDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // -1 equals Android's DialogInterface.BUTTON_POSITIVE; a null callback makes the click a
        // no-op, and nothing here dismisses the dialog.
        if (com.iapppay.ui.widget.ProtoalDialog.Builder.a(builder) != null)
            com.iapppay.ui.widget.ProtoalDialog.Builder.a(builder).onClick(dialog, -1);
    }
}
