/*
 * Dialog button handler that turns a pending order response into a cancellation: it marks the
 * response with code -1234, posts it through sendMessage, calls setIgnoreLast(1) and Nocard_pay.x,
 * and then closes the dialog.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;
import android.os.Message;

import com.iapppay.interfaces.network.protocol.response.OrderMsgResponse;
import com.iapppay.pay.channel.gamepay.Nocard_pay;

public final class CancelOrderDialogListener implements DialogInterface.OnClickListener
{

    final Nocard_pay payActivity;
    final OrderMsgResponse response;

    public CancelOrderDialogListener(Nocard_pay nocard_pay, OrderMsgResponse ordermsgresponse)
    {
        payActivity = nocard_pay;
        response = ordermsgresponse;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which)
    {
        // RetCode is overwritten before sending, so the receiving side sees -1234, the same value
        // OrderMsgHandler checks for.
        response.RetCode = -1234;
        Message message = new Message();
        message.obj = response;
        Nocard_pay.c(payActivity).sendMessage(message);
        Nocard_pay.e(payActivity).setIgnoreLast(1);
        Nocard_pay.x(payActivity);
        dialoginterface.dismiss();
        // Calling cancel after dismiss still fires any cancel listener the dialog has.
        dialoginterface.cancel();
    }
}
