/*
 * Button handler for VerifyCodeHandler's 20413 dialog. It finishes the one-key pay flow on the
 * handler's activity and reports onPayExit through PayManager.payCallback.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

final class ResetPayClickListener implements
        android.content.DialogInterface.OnClickListener
{
    final VerifyCodeHandler handler;

    ResetPayClickListener(VerifyCodeHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        this.handler.activity.finishOneKeyPay();
        PayManager.payCallback.onPayExit();
    }
}
