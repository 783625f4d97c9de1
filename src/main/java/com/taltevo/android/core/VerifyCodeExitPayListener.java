/*
 * Button handler for the dialog VerifyCodeHandler shows when a response's a field is exit. It
 * finishes the one-key pay flow on the handler's activity and reports onPayFailure to
 * PayManager.payCallback, holding the response that produced the dialog.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

final class VerifyCodeExitPayListener implements
        android.content.DialogInterface.OnClickListener
{
    final VerifyCodeHandler handler;
    final com.iapppay.c.a.b.a payResponse;

    VerifyCodeExitPayListener(VerifyCodeHandler handler,
            com.iapppay.c.a.b.a resp)
    {
        this.handler = handler;
        this.payResponse = resp;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        this.handler.activity.finishOneKeyPay();
        PayResultCallback callback = PayManager.payCallback;
        int code = payResponse.c().i;
        String errorMessage = payResponse.c().j;
        callback.onPayFailure();
    }
}
