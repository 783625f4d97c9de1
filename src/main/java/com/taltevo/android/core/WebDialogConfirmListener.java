/*
 * Dialog button listener that closes the dialog and then calls back(2) on the web page, a code
 * that differs from the 0 and 1 that WapWebViewClient uses.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.pay.channel.tenpay.wap.WebActivity;

public final class WebDialogConfirmListener implements DialogInterface.OnClickListener {
    final WebActivity activity;

    public WebDialogConfirmListener(WebActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        dialog.cancel();
        this.activity.back(2);
    }
}
