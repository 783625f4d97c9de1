/*
 * Handles a tap on a list item in a CommonDialog. If the object read from the builder through d is
 * non-null, its onClick receives the dialog and the tapped position, and the dialog is then
 * dismissed.
 */
package com.taltevo.android.core;

import android.view.View;
import android.widget.AdapterView;

import com.iapppay.ui.widget.CommonDialog;

public final class CommonDialogItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final CommonDialog.Builder builder;
    final CommonDialog dialog;

    public CommonDialogItemClickListener(CommonDialog.Builder builder, CommonDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        if (CommonDialog.Builder.d(builder) != null)
            CommonDialog.Builder.d(builder).onClick(dialog, position);
        // This runs whether or not that object exists, so every item tap closes the dialog.
        dialog.dismiss();
    }
}
