/*
 * Button handler for VerifyCodeHandler's 20411 dialog. It finishes the one-key pay flow on the
 * handler's activity and then reports onPayFailure to PayManager.payCallback, so the screen is
 * already closing when the callback runs.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;
import android.os.Message;

final class PayErrorMessageListener implements
        android.content.DialogInterface.OnClickListener
{
    final VerifyCodeHandler handler;
    final Message message;

    PayErrorMessageListener(VerifyCodeHandler handler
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
