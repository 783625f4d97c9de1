/*
 * Handles the server's reply to an SMS order request. It logs the reply and records an analytics
 * event keyed by the pay channel's PayType. The return code then picks the branch: 0 copies the
 * order into a new PayInfoBean and hands its pay parameter to SMSPayHandler.a; 6110 or 6111 calls
 * onQueryPrev; any other code calls onOrderFail. Outside the pay-parameter case, OnorderSuccess is
 * called just before the result callback.
 */
package com.taltevo.android.core;

import android.text.TextUtils;

import com.iapppay.interfaces.AbstractAsyncTask;
import com.iapppay.interfaces.bean.PayInfoBean;
import com.iapppay.interfaces.network.protocol.response.OrderMsgResponse;
import com.iapppay.pay.channel.smspay.SMSPayHandler;

import java.util.HashMap;

public final class SmsPayOrderCallback implements AbstractAsyncTask.Callback {

    final SMSPayHandler handler;

    public SmsPayOrderCallback(SMSPayHandler handler) {
        this.handler = handler;
    }

    /**
     * The result must be an OrderMsgResponse, or the cast throws; a null result fails at the first
     * getRetCode call.
     */
    public final void onCallback(Object result) {
        //根据返回创建订单信息
        OrderMsgResponse response = (OrderMsgResponse) result;
        SMSPayHandler.a();
        LogUtil.debug("------------------resp :" + response.getRetCode());
        SMSPayHandler.a();
        LogUtil.debug("------------------Msg  :" + response.getErrorMsg());
        SMSPayHandler.a();
        LogUtil.debug("------------------getPayParam  :" + response.getPayParam());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("code", "" + response.getRetCode());
        // PayType is "recharge" when the pay info has no fee ID and "pay" otherwise; an event is
        // recorded only for PayType 30, 31 or 32, and any other value sends none.
        if (TextUtils.isEmpty(SMSPayHandler.b(handler).getFeeID()))
            params.put("PayType", "recharge");
        else
            params.put("PayType", "pay");

        //声明统计
        if (SMSPayHandler.b(handler).getPayChannel().PayType == 30)
            Analytics.onEvent("10086sms_interface", params);
        else if (SMSPayHandler.b(handler).getPayChannel().PayType == 31)
            Analytics.onEvent("10010sms_interface", params);
        else if (SMSPayHandler.b(handler).getPayChannel().PayType == 32)
            Analytics.onEvent("10000sms_interface", params);

        // On code 0 a null child channel or null view schema is not copied, so the new bean keeps
        // its own value for that field.
        if (response.getRetCode() == 0) {
            SMSPayHandler.a();
            LogUtil.debug("------------------PayChannel:" + response.getPayChannel_child());
            //拆单成功后保存订单信息
            SMSPayHandler.a(handler, new PayInfoBean());
            SMSPayHandler.c(handler).setOrderID(response.getOrderID());
            if (response.getPayChannel_child() != null)
                SMSPayHandler.c(handler).setPayChannel_child(response.getPayChannel_child());
            SMSPayHandler.c(handler).setPayParam(response.getPayParam());
            // The channel stored here is the PayType of the request's pay channel, not a value
            // taken from the response.
            SMSPayHandler.c(handler).setPayChannel(SMSPayHandler.b(handler).getPayChannel().PayType);
            SMSPayHandler.c(handler).setPayInfo(response.getPayInfo());
            if (response.view_Schema != null)
                SMSPayHandler.c(handler).setView_Schema(response.view_Schema);
            if (!TextUtils.isEmpty(response.getPayParam())) {
                //传入支付参数，拉起支付
                SMSPayHandler.a(handler, SMSPayHandler.c(handler).getPayParam());
                return;
            }
            //通道维护告诉客户
            SMSPayHandler.a(handler).OnorderSuccess();
            // An empty pay parameter means the order cannot go on, so the client gets code 600
            // with a maintenance message and no view schema.
            SMSPayHandler.a(handler).onOrderFail(SMSPayHandler.c(handler).getOrderID(), 600, "支付通道维护中，请使用其他方式支付", null);
            return;
        }

        //查询上次订单
        if (response.getRetCode() == 6111 || response.getRetCode() == 6110) {
            // Codes 6110 and 6111 both reach onQueryPrev with the response's order ID and the
            // request's own pay channel.
            SMSPayHandler.a(handler).OnorderSuccess();
            SMSPayHandler.a(handler).onQueryPrev(response.getOrderID(), SMSPayHandler.b(handler).getPayChannel(), response.getRetCode(), response.getErrorMsg());
            return;
        }

        //订单错误
        String orderId = "";
        // A missing order ID is reported as an empty string rather than null.
        if (!TextUtils.isEmpty(response.getOrderID())) {
            orderId = response.getOrderID();
        }
        //告诉客户结果并结束
        SMSPayHandler.a(handler).OnorderSuccess();
        // This failure call also passes the response's pay info and view schema, unlike the code
        // 600 call above.
        SMSPayHandler.a(handler).onOrderFail(orderId, response.getRetCode(), response.getErrorMsg(), response.getPayInfo(), response.getView_Schema());
    }

}
