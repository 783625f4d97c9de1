package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.sdk.main.SDKMain;
import com.iapppay.ui.activity.AccountSmallAmountPasswordActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * OK button of AccountSmallAmountPasswordActivity's result dialogs. For
 * codes 2020 and 2010 it closes the pay hub and reports result 3 to the
 * pay result callback; then it dismisses the dialog.
 */
public final class PayFailDialogListener implements DialogInterface.OnClickListener {
    private final AccountSmallAmountPasswordActivity activity;
    private final int code;
    private final String message;

    public PayFailDialogListener(AccountSmallAmountPasswordActivity activity,
            int code, String message) {
        this.activity = activity;
        this.code = code;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other code only dismisses the dialog.
        if (code == 2020 ||code == 2010 ) {
            Map<String,String> map = new HashMap<String,String>();
            map.put("msg", code+"");
            activity.finishFullPyaHub();
            // Unlike the modify-password dialog, this one leaves mPayResultCallback set after
            // reporting.
            SDKMain.mPayResultCallback.onPayResult(3 , "", message);
        }
        dialog.dismiss();
    }
}
