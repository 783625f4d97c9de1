/*
 * Dialog button handler for PayTypeListView that only closes the dialog; unlike
 * PayTypeRefreshListener, it never calls the view's acount().
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.ui.activity.normalpay.PayTypeListView;

/**
 * Dialog button of PayTypeListView that only closes the dialog.
 */
public final class PayTypeCancelListener implements DialogInterface.OnClickListener {
    private final PayTypeListView view;

    public PayTypeCancelListener(PayTypeListView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        dialog.cancel();
    }
}
