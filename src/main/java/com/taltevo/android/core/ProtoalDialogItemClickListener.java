/*
 * Forwards a list item click to the callback that Builder.d returns for the stored builder,
 * passing the dialog and the clicked position, then closes the dialog.
 */
package com.taltevo.android.core;

import android.view.View;
import android.widget.AdapterView;

import com.iapppay.ui.widget.ProtoalDialog;

public final class ProtoalDialogItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final com.iapppay.ui.widget.ProtoalDialog.Builder builder;
    final ProtoalDialog dialog;

    public ProtoalDialogItemClickListener(com.iapppay.ui.widget.ProtoalDialog.Builder builder, ProtoalDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        // When Builder.d yields null the callback is skipped, but the dialog is still dismissed on
        // every item click.
        if (com.iapppay.ui.widget.ProtoalDialog.Builder.d(builder) != null)
            com.iapppay.ui.widget.ProtoalDialog.Builder.d(builder).onClick(dialog, position);
        dialog.dismiss();
    }
}
