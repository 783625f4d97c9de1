package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.ui.activity.normalpay.PayTypeListView;

/**
 * Dialog button of PayTypeListView: closes the dialog and calls the
 * view's acount().
 */
public final class PayTypeRefreshListener implements DialogInterface.OnClickListener {
    /**
     * Kept so the listener holds the view whose acount() runs after the dialog closes.
     */
    private final PayTypeListView view;

    public PayTypeRefreshListener(PayTypeListView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is closed before acount() runs, so any dialog that acount() opens is not
        // stacked on this one.
        dialog.dismiss();
        dialog.cancel();
        // Runs on every button press, whatever the value of which.
        view.acount();
    }
}
