/*
 * Button handler for VerifyCodeHandler's 20311 dialog. It finishes the one-key pay flow on the
 * handler's activity and reports onPayFailure through the shared PayManager.payCallback, keeping
 * the Message that led to the dialog.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;
import android.os.Message;

final class PayMessageDismissListener implements
        android.content.DialogInterface.OnClickListener
{
    final VerifyCodeHandler handler;
    final Message message;

    PayMessageDismissListener(VerifyCodeHandler handler
            , Message message)
    {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        this.handler.activity.finishOneKeyPay();
        PayResultCallback callback = PayManager.payCallback;
        Object obj = this.message.obj;
        callback.onPayFailure();
    }
}
