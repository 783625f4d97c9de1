/*
 * Dialog button listener that only dismisses and cancels the dialog and leaves the web activity
 * untouched; WebDialogConfirmListener does the same and then also calls back(2).
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.pay.channel.tenpay.wap.WebActivity;

public final class WebDialogDismissListener implements DialogInterface.OnClickListener {
    final WebActivity activity;

    public WebDialogDismissListener(WebActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        dialog.cancel();
    }
}
