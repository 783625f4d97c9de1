/*
 * Handles the server's reply to an Alipay order request. It logs the reply and sends an
 * alipay_interface analytics event. On return code 0 it fills a new PayInfoBean from the reply and
 * starts payment with the pay parameter. Other codes go to the listener from c as a query-previous
 * or order-failure callback.
 */
package com.taltevo.android.core;

import android.text.TextUtils;

import com.iapppay.interfaces.AbstractAsyncTask;
import com.iapppay.interfaces.bean.PayInfoBean;
import com.iapppay.interfaces.network.protocol.response.OrderMsgResponse;
import com.iapppay.pay.channel.alipay.AliPayHandler;

import java.util.HashMap;

public final class OrderResponseCallback implements AbstractAsyncTask.Callback {
    final AliPayHandler aliPayHandler;

    public OrderResponseCallback(AliPayHandler aliPayHandler) {
        this.aliPayHandler = aliPayHandler;
    }

    @Override
    public final void onCallback(Object arg1) {
        // The callback argument must be an OrderMsgResponse; any other type throws
        // ClassCastException here.
        OrderMsgResponse resp = (OrderMsgResponse) arg1;
        LogUtil.debug("------------------resp :"+resp.getRetCode());
        LogUtil.debug("------------------Msg  :"+resp.getErrorMsg());
        LogUtil.debug("------------------PayChannel:"+resp.getPayChannel_child());

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("code", "" + resp.getRetCode());
        if (TextUtils.isEmpty(AliPayHandler.a(aliPayHandler).getFeeID())) {
            map.put("PayType", "recharge");
        } else {
            map.put("PayType", "pay");
        }
        Analytics.trackEvent("alipay_interface", map);

        if (resp.getRetCode() == 0) {
            // A fresh PayInfoBean is handed to a before the setters below run on the object
            // returned by b.
            AliPayHandler.a(aliPayHandler, new PayInfoBean());
            AliPayHandler.b(aliPayHandler).setOrderID(resp.getOrderID());
            // The child channel and the view schema are overwritten only when the reply carries
            // them.
            if (resp.getPayChannel_child() != null) {
                AliPayHandler.b(aliPayHandler).setPayChannel_child(resp.getPayChannel_child());
            }
            AliPayHandler.b(aliPayHandler).setPayParam(resp.getPayParam());
            AliPayHandler.b(aliPayHandler).setPayChannel(AliPayHandler.a(aliPayHandler).getPayChannel().PayType);
            AliPayHandler.b(aliPayHandler).setPayInfo(resp.getPayInfo());

            if (resp.getView_Schema() != null) {
                AliPayHandler.b(aliPayHandler).setView_Schema(resp.getView_Schema());
            }
            LogUtil.log(resp.getPayParam());

            // An empty pay parameter leaves nothing to pay with, so the order fails with code 600
            // and a channel-maintenance message instead.
            if (!TextUtils.isEmpty(resp.getPayParam())) {
                AliPayHandler.a(aliPayHandler, AliPayHandler.b(aliPayHandler).getPayParam());
            } else {
                AliPayHandler.c(aliPayHandler).onOrderFail(AliPayHandler.b(aliPayHandler).getOrderID(), 600, "支付通道维护中，请使用其他方式支付", null);
            }

        } else {
            // Codes 6110 and 6111 go to onQueryPrev with the order's pay channel; any other
            // nonzero code, such as 5, goes to onOrderFail.
            if (resp.getRetCode() == 6111 || resp.getRetCode() == 6110) {
                AliPayHandler.c(aliPayHandler).onQueryPrev(resp.getOrderID(), AliPayHandler.a(aliPayHandler).getPayChannel(), resp.getRetCode(), resp.getErrorMsg());
            } else {
                // A null or empty order ID is replaced by an empty string before it is passed on.
                String orderID = TextUtils.isEmpty(resp.getOrderID()) ? "" : resp.getOrderID();
                AliPayHandler.c(aliPayHandler).onOrderFail(orderID, resp.getRetCode(),resp.getErrorMsg(), resp.getPayInfo(), resp.getView_Schema());
            }
        }
    }
}
