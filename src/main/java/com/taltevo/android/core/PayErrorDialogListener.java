/*
 * Dialog button handler for a failed password check. It reacts to the error code fixed at
 * construction and always dismisses the dialog last.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.sdk.main.SDKMain;
import com.iapppay.ui.activity.AccountCheckPasswordActivity;

public final class PayErrorDialogListener implements DialogInterface.OnClickListener {

	final AccountCheckPasswordActivity activity;
    final int errorCode;
	final String errorMessage;

	public PayErrorDialogListener(AccountCheckPasswordActivity accountcheckpasswordactivity, int errorCode, String errorMessage) {
		super();
		this.activity = accountcheckpasswordactivity;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        // Codes 2020 and 2010 close the hub, report result code 3 with the stored message to the
        // static callback, then set that callback to null so it is not invoked again. Codes 6411
        // and 99999 reopen the keyboard. Any other code only dismisses.
        if (this.errorCode == 2020 || this.errorCode == 2010){
            this.activity.finishFullPyaHub();
            SDKMain.mPayResultCallback.onPayResult(3, "", this.errorMessage);
            SDKMain.mPayResultCallback = null;
        }else if (this.errorCode == 6411){
            this.activity.showSoftKeyBoard(AccountCheckPasswordActivity.a(this.activity));
        }else if (this.errorCode == 99999){
            this.activity.showSoftKeyBoard(AccountCheckPasswordActivity.a(this.activity));
        }
        dialog.dismiss();
	}
}
