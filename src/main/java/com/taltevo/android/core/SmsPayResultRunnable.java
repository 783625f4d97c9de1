/*
 * Runs on the UI thread to report a failed SMS payment. With an empty error_code it does nothing.
 * Otherwise it records an analytics event keyed by PayType and picks the client outcome from fixed
 * groups of error codes. A code outside every group goes to onPayFail, where error_code must parse
 * as an int or Integer.parseInt throws NumberFormatException.
 */
package com.taltevo.android.core;

import android.text.TextUtils;

import com.iapppay.pay.channel.smspay.SMSPayHandler;

import java.util.HashMap;

final class SmsPayResultRunnable implements Runnable {

    /**
     * The callback that posted this runnable, kept to reach its SMS handler.
     */
    final SmsPayCallback owner;
    final String error_code;
    final String error_msg;
    final String orderId;

    SmsPayResultRunnable(SmsPayCallback owner, String error_code, String error_msg, String orderId) {
        this.owner = owner;
        this.error_code = error_code;
        this.error_msg = error_msg;
        this.orderId = orderId;
    }

    public final void run() {
        // An empty error_code, which SmsPayCallback posts when is_success is false, leaves this
        // runnable without effect.
        if (!TextUtils.isEmpty(error_code)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("code", "" + error_code);
            if (TextUtils.isEmpty(SMSPayHandler.b(owner.handler).getFeeID()))
                params.put("PayType", "recharge");
            else
                params.put("PayType", "pay");
            //声明短信统计
            if (SMSPayHandler.b(owner.handler).getPayChannel().PayType == 30)
                Analytics.onEvent("10086sms_return_code", params);
            else if (SMSPayHandler.b(owner.handler).getPayChannel().PayType == 31)
                Analytics.onEvent("10010sms_return_code", params);
            else if (SMSPayHandler.b(owner.handler).getPayChannel().PayType == 32)
                Analytics.onEvent("10000sms_return_code", params);
            //用户取消支付
            if ("110009".equals(error_code)) {
                // Only code 110009 ends as a cancel, passed to the client as -101.
                SMSPayHandler.b(owner.handler, "取消支付");
                SMSPayHandler.a(owner.handler).onPayCancel(-101);
            } else if ("110001".equals(error_code) || "110002".equals(error_code) || "110007".equals(error_code) || "119996".equals(error_code) || "119996".equals(error_code)) {
                // The two code groups here run the same steps, except that this one passes the
                // message to c(handler, ...) and the next one to b(handler, ...); both then call
                // update(1) and OnorderSuccess.
                SMSPayHandler.c(owner.handler, error_msg);
                SMSPayHandler.a(owner.handler).update(1);
                SMSPayHandler.a(owner.handler).OnorderSuccess();
            } else if ("110000".equals(error_code) || "110005".equals(error_code) || "111000".equals(error_code) || "111001".equals(error_code) || "110017".equals(error_code) || "111009".equals(error_code) || "114000".equals(error_code) || "114003".equals(error_code)) {
                SMSPayHandler.b(owner.handler, error_msg);
                SMSPayHandler.a(owner.handler).update(1);
                SMSPayHandler.a(owner.handler).OnorderSuccess();
            } else {
                //告诉客户支付失败
                SMSPayHandler.a(owner.handler).onPayFail(orderId, Integer.parseInt(error_code), error_msg, SMSPayHandler.c(owner.handler).getView_Schema());
            }
        }
    }

}
