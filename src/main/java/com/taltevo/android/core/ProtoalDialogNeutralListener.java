/*
 * Relays a view click to the callback that Builder.c returns for the stored builder, passing the
 * dialog and the code -3.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.ui.widget.ProtoalDialog;

public final class ProtoalDialogNeutralListener implements android.view.View.OnClickListener {
    final com.iapppay.ui.widget.ProtoalDialog.Builder builder;
    final ProtoalDialog dialog;

    public ProtoalDialogNeutralListener(com.iapppay.ui.widget.ProtoalDialog.Builder builder, ProtoalDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // -3 equals Android's DialogInterface.BUTTON_NEUTRAL; a null callback makes the click a
        // no-op, and nothing here dismisses the dialog.
        if (com.iapppay.ui.widget.ProtoalDialog.Builder.c(builder) != null)
            com.iapppay.ui.widget.ProtoalDialog.Builder.c(builder).onClick(dialog, -3);
    }
}
