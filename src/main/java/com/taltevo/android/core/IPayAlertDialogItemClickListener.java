/*
 * Handles a list item tap in the alert dialog. If the object read from the builder through b is
 * non-null, it passes the dialog and the tapped position to that object's onClick. It then
 * dismisses the dialog.
 */
package com.taltevo.android.core;

import android.view.View;
import android.widget.AdapterView;

import com.iapppay.ui.widget.IPayAlertDialog;

public final class IPayAlertDialogItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final IPayAlertDialog.Builder builder;
    final IPayAlertDialog dialog;

    public IPayAlertDialogItemClickListener(IPayAlertDialog.Builder builder, IPayAlertDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        if (IPayAlertDialog.Builder.b(builder) != null)
            IPayAlertDialog.Builder.b(builder).onClick(dialog, position);
        // Dismissal does not depend on the check above, so any item tap closes the dialog.
        dialog.dismiss();
    }
}
