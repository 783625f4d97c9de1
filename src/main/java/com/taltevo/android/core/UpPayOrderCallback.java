/*
 * Handles the server's reply to an order placed through UpPayHandler. A non-empty order ID goes to
 * the client first, and OnorderSuccess follows for every reply. Then the return code decides. Code
 * 0 with a pay parameter opens UpPayResultActivity for child channel 107 or EcoPay2ResultActivity
 * for 110, and code 0 without a pay parameter reports code 600. 6110 or 6111 calls onQueryPrev,
 * and any other code calls onOrderFail.
 */
package com.taltevo.android.core;

import android.content.Intent;
import android.text.TextUtils;

import com.iapppay.interfaces.AbstractAsyncTask;
import com.iapppay.interfaces.bean.PayInfoBean;
import com.iapppay.interfaces.network.protocol.response.OrderMsgResponse;
import com.iapppay.pay.channel.ecopay2.EcoPay2ResultActivity;
import com.iapppay.pay.channel.unionpay.UpPayResultActivity;
import com.iapppay.pay.channel.uppay.UpPayHandler;

import java.util.HashMap;

public final class UpPayOrderCallback implements AbstractAsyncTask.Callback {

    final UpPayHandler handler;

    public UpPayOrderCallback(UpPayHandler handler) {
        this.handler = handler;
    }

    public final void onCallback(Object result) {
        //根据返回创建订单信息
        OrderMsgResponse response = (OrderMsgResponse) result;
        LogUtil.debug(" -------------order id : " + response.OrderID);
        LogUtil.debug("++++++++++++++code :" + response.getRetCode());
        LogUtil.debug("++++++++++++++resp.getPayChannel_child()  :" + response.getPayChannel_child());
        LogUtil.debug("++++++++++++++PayParam :" + response.getPayParam());
        // orderId stays empty unless the response carries one, and only then is updateOrderID
        // called.
        String orderId = "";
        if (!TextUtils.isEmpty(response.getOrderID())) {
            orderId = response.getOrderID();
            UpPayHandler.mCallback.updateOrderID(orderId);
        }
        //统计用于声明返回结果
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("code", "" + response.getRetCode());
        // The PayType labels here are Chinese text, but the choice still rests on whether the fee
        // ID is empty.
        if (TextUtils.isEmpty(UpPayHandler.a(handler).getFeeID()))
            params.put("PayType", "充值");
        else
            params.put("PayType", "支付");

        // Called before the branch, so the client receives it even when the order then fails.
        UpPayHandler.mCallback.OnorderSuccess();
        // On code 0 only the order ID and the pay parameter go into the new bean; the child
        // channel, pay info and view schema are not copied.
        if (response.getRetCode() == 0) {
            UpPayHandler.a(handler, new PayInfoBean());
            UpPayHandler.b(handler).setOrderID(response.getOrderID());
            UpPayHandler.b(handler).setPayParam(response.getPayParam());
            if (!TextUtils.isEmpty(response.getPayParam())) {
                // The child channel is unboxed, so it must be non-null here; the analytics event
                // is recorded only inside the 107 or 110 branch, next to the activity that branch
                // opens.
                boolean is_unionpay = response.getPayChannel_child().intValue() == 107;
                boolean is_ecopay2 = response.getPayChannel_child().intValue() == 110;
                if (is_unionpay) {
                    //银联通道统计
                    Analytics.onEvent("cupay_interface", params);
                    LogUtil.debug(" ------------- 调用银联 ");
                    Intent intent = new Intent(UpPayHandler.c(handler), UpPayResultActivity.class);
                    // The result activity receives the object from b(handler) under
                    // UpPayHandler.TAG; the EcoPay branch below uses the same key.
                    intent.putExtra(UpPayHandler.TAG, UpPayHandler.b(handler));
                    UpPayHandler.c(handler).startActivity(intent);
                } else if (is_ecopay2) {
                    Analytics.onEvent("payeco_interface", params);
                    LogUtil.debug(" ------------- 调用 易联2.0 ");
                    Intent intent = new Intent(UpPayHandler.c(handler), EcoPay2ResultActivity.class);
                    intent.putExtra(UpPayHandler.TAG, UpPayHandler.b(handler));
                    UpPayHandler.c(handler).startActivity(intent);
                }
            } else {
                //通道维护告诉客户
                UpPayHandler.mCallback.onOrderFail(orderId, 600, "支付通道维护中，请使用其他方式支付", null);
                return;
            }
        } else if ((response.getRetCode() == 6111) || (response.getRetCode() == 6110)) {
            //查询上次订单
            UpPayHandler.mCallback.onQueryPrev(response.getOrderID(), UpPayHandler.a(handler).getPayChannel(), response.getRetCode(), response.getErrorMsg());
        } else {
            // The failure passes orderId, which may be empty, plus the response's pay info and
            // view schema.
            UpPayHandler.mCallback.onOrderFail(orderId, response.getRetCode(), response.getErrorMsg(), response.getPayInfo(), response.view_Schema);
        }
    }
}
