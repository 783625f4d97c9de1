package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.sdk.main.SDKMain;
import com.iapppay.ui.activity.AccountModifyPasswordActivity;

/**
 * OK button of AccountModifyPasswordActivity's result dialogs. For codes
 * 2020 and 2010 it closes the pay hub, reports result 3 to the pay result
 * callback and clears the callback; then it dismisses the dialog.
 */
public final class PayResultDialogListener implements DialogInterface.OnClickListener {
    /**
     * The activity is used only to close the pay hub for codes 2020 and 2010.
     */
    private final AccountModifyPasswordActivity activity;
    private final int code;
    private final String message;

    public PayResultDialogListener(AccountModifyPasswordActivity activity, int code,
            String message) {
        this.activity = activity;
        this.code = code;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other code only dismisses the dialog, and the callback is left in place.
        if (code == 2020 || code == 2010) {
            activity.finishFullPyaHub();
            // Result 3 is reported with an empty second argument and the stored message.
            SDKMain.mPayResultCallback.onPayResult(
                    3, "", message);
            // Cleared after the call, so a later press of a 2020 or 2010 dialog finds the callback
            // null.
            SDKMain.mPayResultCallback = null;
        }
        dialog.dismiss();
    }
}
