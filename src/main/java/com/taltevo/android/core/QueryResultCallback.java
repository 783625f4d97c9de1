/*
 * Callback for a payment-result query that writes the outcome into a shared OrderMsgResponse and
 * sends it on through sendMessage on Nocard_pay.c. Success always sends and finishes the activity.
 * Failure sends for every code except -1; it finishes for 6903 and 2020, and for -1010 only when
 * Nocard_pay.f returns false.
 */
package com.taltevo.android.core;

import android.os.Message;

import com.iapppay.interfaces.callback.QueryPayResultCallback;
import com.iapppay.interfaces.network.protocol.response.OrderMsgResponse;
import com.iapppay.interfaces.network.protocol.response.QueryRsp;
import com.iapppay.pay.channel.gamepay.Nocard_pay;

public final class QueryResultCallback
    implements QueryPayResultCallback
{

    final Nocard_pay payActivity;
    /**
     * Each result overwrites ErrorMsg, RetCode and sometimes view_Schema on this instance before
     * sending it, so the same object is reused.
     */
    final OrderMsgResponse response;

    public QueryResultCallback(Nocard_pay nocard_pay, OrderMsgResponse ordermsgresponse)
    {
        payActivity = nocard_pay;
        response = ordermsgresponse;
    }

    @Override
    public final void onQueryPayResultFail(int code, String msg, Object... args)
    {
        response.ErrorMsg = msg;
        response.RetCode = code;
        // The first extra argument, when present, must be a QueryRsp; its view schema replaces the
        // stored one, and otherwise the old value is kept.
        if (args != null && args.length > 0)
        {
            response.view_Schema = ((QueryRsp)args[0]).getViewSchema();
        }
        if (response.RetCode == -1010)
        {
            Message message = new Message();
            message.obj = response;
            Nocard_pay.c(payActivity).sendMessage(message);
            // For -1010 the message is always sent, but the activity is finished only when
            // Nocard_pay.f returns false.
            if (!Nocard_pay.f(payActivity))
            {
                Nocard_pay.b(payActivity).finish();
                return;
            }
        } else
        if (response.RetCode == 6903)
        {
            Message message = new Message();
            message.obj = response;
            Nocard_pay.c(payActivity).sendMessage(message);
            Nocard_pay.b(payActivity).finish();
            return;
        } else
        {
            // -1 is neither sent nor followed by finish. Code 2020 is sent and finishes the
            // activity, while e.g. 500 is sent and the screen stays open.
            if (response.RetCode != -1)
            {
                Message message = new Message();
                message.obj = response;
                Nocard_pay.c(payActivity).sendMessage(message);
                if (response.RetCode == 2020)
                {
                    Nocard_pay.b(payActivity).finish();
                    return;
                }
            }
        }
    }

    @Override
    public final void onQueryPayResultSuccess(QueryRsp queryrsp)
    {
        // The header's message and code replace the stored ones; even a non-zero header code goes
        // down this path and finishes the activity.
        response.ErrorMsg = queryrsp.getmHeader().ErrMsg;
        response.RetCode = queryrsp.getmHeader().RetCode;
        Message message = new Message();
        message.obj = response;
        Nocard_pay.c(payActivity).sendMessage(message);
        Nocard_pay.b(payActivity).finish();
    }
}
