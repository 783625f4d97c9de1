/*
 * Dialog button handler that hands the stored order response to Nocard_pay.a and then closes the
 * dialog; OrderCallback passes a RetCode-0 response to the same method.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.interfaces.network.protocol.response.OrderMsgResponse;
import com.iapppay.pay.channel.gamepay.Nocard_pay;

public final class OrderRetryDialogListener implements DialogInterface.OnClickListener
{

    final Nocard_pay payActivity;
    final OrderMsgResponse response;

    public OrderRetryDialogListener(Nocard_pay nocard_pay, OrderMsgResponse ordermsgresponse)
    {
        payActivity = nocard_pay;
        response = ordermsgresponse;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which)
    {
        Nocard_pay.a(payActivity, response);
        dialoginterface.dismiss();
        // cancel after dismiss still fires any cancel listener set on the dialog.
        dialoginterface.cancel();
    }
}
