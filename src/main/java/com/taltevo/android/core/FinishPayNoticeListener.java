/*
 * Button handler for the dialog VerifyCodeHandler shows for codes 0 to 5 when a is empty. It
 * finishes the one-key pay flow and reports onPayExit rather than a failure.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

final class FinishPayNoticeListener implements
        android.content.DialogInterface.OnClickListener
{
    final VerifyCodeHandler handler;

    FinishPayNoticeListener(VerifyCodeHandler handler)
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
