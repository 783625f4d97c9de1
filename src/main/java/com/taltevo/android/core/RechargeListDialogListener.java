/*
 * Dialog button handler that closes the dialog, sends a new OrderMsgResponse with code 9876 and a
 * fixed message through sendMessage on Nocard_pay.c, then finishes the activity.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;
import android.os.Message;

import com.iapppay.interfaces.network.protocol.response.OrderMsgResponse;
import com.iapppay.pay.channel.gamepay.Nocard_pay;

public final class RechargeListDialogListener
    implements DialogInterface.OnClickListener
{

    final Nocard_pay payActivity;

    public RechargeListDialogListener(Nocard_pay nocard_pay)
    {
        payActivity = nocard_pay;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which)
    {
        dialoginterface.dismiss();
        // Any exception while building or sending is printed and swallowed, so the finish below
        // still runs.
        try
        {
            OrderMsgResponse ordermsgresponse = new OrderMsgResponse();
            ordermsgresponse.ErrorMsg = "\u8DF3\u8F6C\u81F3\u5145\u503C\u5217\u8868";
            // 9876 is the code OrderMsgHandler reports through onOrderFail with an empty order ID.
            ordermsgresponse.RetCode = 9876;
            Message message = new Message();
            message.obj = ordermsgresponse;
            Nocard_pay.c(payActivity).sendMessage(message);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        Nocard_pay.b(payActivity).finish();
    }
}
