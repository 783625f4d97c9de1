/*
 * Async callback for a card pay or recharge order request. It dismisses the dialog from
 * Nocard_pay.d when there is one, then logs analytics with the return code and whether a fee ID
 * exists. It then routes by RetCode: 6111 goes to on512Call, other non-zero codes are sent on
 * through sendMessage (2020 also finishes the activity), and 0 passes the response to
 * Nocard_pay.a.
 */
package com.taltevo.android.core;

import android.os.Message;
import android.text.TextUtils;

import com.iapppay.interfaces.AbstractAsyncTask;
import com.iapppay.interfaces.network.protocol.response.OrderMsgResponse;
import com.iapppay.pay.channel.gamepay.Nocard_pay;

import java.util.HashMap;

public final class OrderCallback
    implements AbstractAsyncTask.Callback
{

    final Nocard_pay payActivity;

    public OrderCallback(Nocard_pay nocard_pay)
    {
        payActivity = nocard_pay;
    }

    @Override
    public final void onCallback(Object obj)
    {
        // The result object must be an OrderMsgResponse; any other type fails with
        // ClassCastException.
        OrderMsgResponse response = (OrderMsgResponse)obj;
        if (Nocard_pay.d(payActivity) != null)
        {
            Nocard_pay.d(payActivity).dismiss();
        }
        HashMap hashmap = new HashMap();
        StringBuilder stringbuilder = new StringBuilder();
        // The int code becomes text for the analytics map, e.g. 2020 becomes "2020".
        stringbuilder.append(response.getRetCode());
        hashmap.put("code", stringbuilder.toString());
        if (TextUtils.isEmpty(Nocard_pay.e(payActivity).getFeeID()))
        {
            hashmap.put("PayType", "recharge");
        } else
        {
            hashmap.put("PayType", "pay");
        }
        if (Nocard_pay.a(payActivity).PayType == 1)
        {
            Analytics.onEvent("mobilecardspay_interface", hashmap);
        } else
        {
            Analytics.onEvent("gamecardspay_interface", hashmap);
        }
        Nocard_pay.a();
        LogUtil.debug("\u5361\u7C7B\u652F\u4ED8\u6216\u5145\u503C \u4E0B\u5355 code\uFF1A" + response.RetCode);
        // 6111 returns early, so it is neither sent through sendMessage nor handled as a success.
        if (response.RetCode == 6111)
        {
            payActivity.on512Call(Nocard_pay.b(payActivity), response);
            return;
        }
        // -1 calls setIgnoreLast(0) and then still falls into the non-zero branch below.
        if (response.RetCode == -1)
        {
            Nocard_pay.e(payActivity).setIgnoreLast(0);
        }
        if (response.RetCode != 0)
        {
            // 2020 finishes the activity, yet the response is still sent on below.
            if (response.RetCode == 2020)
            {
                Nocard_pay.b(payActivity).finish();
            }
            Message message = new Message();
            message.obj = response;
            Nocard_pay.c(payActivity).sendMessage(message);
            return;
        } else
        {
            Nocard_pay.a(payActivity, response);
            return;
        }
    }
}
