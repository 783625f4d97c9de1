/*
 * Handler that turns an OrderMsgResponse carried in a Message into a call on the callback from
 * GamePayHandler.a(handler), chosen by RetCode. Zero reports success and -101 a cancel. 6110 and
 * 6111 report a completed order followed by onQueryPrev. 9876 reports an order failure with an
 * empty order ID, -1234 calls update(1), and any other code reports an order failure with the
 * response's own details.
 */
package com.taltevo.android.core;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iapppay.interfaces.network.protocol.response.OrderMsgResponse;
import com.iapppay.pay.channel.gamepay.GamePayHandler;

public final class OrderMsgHandler extends Handler
{

    final GamePayHandler handler;

    public OrderMsgHandler(GamePayHandler gamepayhandler)
    {
        handler = gamepayhandler;
    }

    @Override
    public final void handleMessage(Message message)
    {
        // The listeners in this package that build messages put an OrderMsgResponse in obj, which
        // matches this cast.
        OrderMsgResponse ordermsgresponse = (OrderMsgResponse)message.obj;
        GamePayHandler.a();
        LogUtil.info("-----------:" + ordermsgresponse.RetCode);
        GamePayHandler.a();
        LogUtil.info("-----------:" + ordermsgresponse.getErrorMsg());
        if (ordermsgresponse.RetCode == 0)
        {
            GamePayHandler.a(handler).onPaySuccess(ordermsgresponse.OrderID, ordermsgresponse.view_Schema);
        } else
        if (ordermsgresponse.RetCode == -101)
        {
            GamePayHandler.a(handler).onPayCancel(-101);
        } else
        if (ordermsgresponse.getRetCode() == 6111 || ordermsgresponse.getRetCode() == 6110)
        {
            GamePayHandler.a(handler).OnorderSuccess();
            GamePayHandler.a(handler).onQueryPrev(ordermsgresponse.getOrderID(), GamePayHandler.a.getPayChannel(), ordermsgresponse.getRetCode(), ordermsgresponse.getErrorMsg());
        } else
        if (ordermsgresponse.getRetCode() == 9876)
        {
            // 9876 passes an empty order ID and null as the last argument;
            // RechargeListDialogListener builds its message with this code.
            GamePayHandler.a(handler).onOrderFail("", ordermsgresponse.RetCode, ordermsgresponse.ErrorMsg, null);
        } else
        if (ordermsgresponse.getRetCode() == -1234)
        {
            GamePayHandler.a(handler).update(1);
        } else
        {
            String orderId;
            // A null or empty order ID is replaced by "", so the callback never receives null
            // here.
            if (!TextUtils.isEmpty(ordermsgresponse.getOrderID()))
            {
                orderId = ordermsgresponse.getOrderID();
            } else
            {
                orderId = "";
            }
            GamePayHandler.a(handler).onOrderFail(orderId, ordermsgresponse.getRetCode(), ordermsgresponse.getErrorMsg(), ordermsgresponse.getPayInfo(), ordermsgresponse.view_Schema);
        }
        super.handleMessage(message);
    }
}
