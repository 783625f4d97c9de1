/*
 * Handles the server's reply to a Tenpay order request. It logs the reply, records a
 * "tenpay_interface" event and branches on the return code. Code 0 saves the order in a new
 * PayInfoBean and, when the pay parameter is non-empty and the child channel is 106, opens
 * TenpayWapPayActivity; 6110 or 6111 triggers onQueryPrev; any other code reports onOrderFail.
 * OnorderSuccess on the static mCallback runs last, after whichever branch ran.
 */
package com.taltevo.android.core;

import android.content.Intent;
import android.text.TextUtils;

import com.iapppay.interfaces.AbstractAsyncTask;
import com.iapppay.interfaces.bean.PayInfoBean;
import com.iapppay.interfaces.network.protocol.response.OrderMsgResponse;
import com.iapppay.pay.channel.tenpay.TenPayHandler;
import com.iapppay.pay.channel.tenpay.wap.TenpayWapPayActivity;

import java.util.HashMap;

public final class TenPayOrderCallback implements AbstractAsyncTask.Callback {

    final TenPayHandler handler;

    public TenPayOrderCallback(TenPayHandler handler) {
        this.handler = handler;
    }

    public final void onCallback(Object result) {
        //根据返回创建订单信息
        OrderMsgResponse response = (OrderMsgResponse) result;
        LogUtil.debug("------------------resp :" + response.getRetCode());
        LogUtil.debug("------------------Msg  :" + response.getErrorMsg());
        LogUtil.debug("------------------PayChannel_child  :" + response.getPayChannel_child());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("code", "" + response.getRetCode());
        // The event's PayType is "recharge" when the fee ID is empty and "pay" otherwise.
        if (TextUtils.isEmpty(TenPayHandler.a(handler).getFeeID()))
            params.put("PayType", "recharge");
        else
            params.put("PayType", "pay");
        Analytics.onEvent("tenpay_interface", params);
        // On code 0 the child channel and the view schema are copied only when they are non-null.
        if (response.getRetCode() == 0) {
            //拆单成功后保存订单信息
            TenPayHandler.a(handler, new PayInfoBean());
            if (response.getPayChannel_child() != null)
                TenPayHandler.b(handler).setPayChannel_child(response.getPayChannel_child());
            TenPayHandler.b(handler).setPayChannel(TenPayHandler.a(handler).getPayChannel().PayType);
            TenPayHandler.b(handler).setOrderID(response.getOrderID());
            TenPayHandler.b(handler).setPayInfo(response.getPayInfo());
            TenPayHandler.b(handler).setPayParam(response.getPayParam());
            if (response.view_Schema != null)
                TenPayHandler.b(handler).setView_Schema(response.view_Schema);

            // Two cases reach the code 600 maintenance report: an empty pay parameter, or a
            // non-empty one whose child channel is not 106.
            if (!TextUtils.isEmpty(response.getPayParam())) {
                // getPayChannel_child() is unboxed here, so a non-empty pay parameter must come
                // with a non-null child channel.
                if (response.getPayChannel_child().intValue() == 106) {//Wap支付方式
                    //调起Wap支付页。
                    LogUtil.info("------------调起财付通WAP");
                    // The objects from b(handler) and a(handler) go to the WAP page as extras
                    // under TenPayHandler.TAG and TenpayWapPayActivity.TAG, so the page must read
                    // them with those same keys.
                    Intent intent = new Intent(TenPayHandler.c(handler), TenpayWapPayActivity.class);
                    intent.putExtra(TenPayHandler.TAG, TenPayHandler.b(handler));
                    intent.putExtra(TenpayWapPayActivity.TAG, TenPayHandler.a(handler));
                    TenPayHandler.c(handler).startActivity(intent);
                } else {
                    //通道维护告诉客户
                    TenPayHandler.mCallback.onOrderFail(TenPayHandler.b(handler).getOrderID(), 600, "支付通道维护中，请使用其他方式支付", null);
                }
            } else {
                TenPayHandler.mCallback.onOrderFail(TenPayHandler.b(handler).getOrderID(), 600, "支付通道维护中，请使用其他方式支付", null);
            }
        } else if ((response.getRetCode() == 6111) || (response.getRetCode() == 6110)) {
            //查询上次订单
            TenPayHandler.mCallback.onQueryPrev(response.getOrderID(), TenPayHandler.a(handler).getPayChannel(), response.getRetCode(), response.getErrorMsg());
        } else {
            // A missing order ID is reported as an empty string.
            String orderId = "";
            if (!TextUtils.isEmpty(response.getOrderID()))
                orderId = response.getOrderID();
            TenPayHandler.mCallback.onOrderFail(orderId, response.getRetCode(), response.getErrorMsg(), response.getPayInfo(), response.view_Schema);
        }
        // Placed after all branches, so it runs for every return code and only after the result
        // callback or the activity start.
        TenPayHandler.mCallback.OnorderSuccess();
    }

}
