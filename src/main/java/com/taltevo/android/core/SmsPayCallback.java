/*
 * Receives the result of an SMS payment. An accepted order is reported on the thread that delivers
 * the callback. Any other result is posted as an SmsPayResultRunnable through runOnUiThread on
 * d(handler), and that runnable reports it by error code.
 */
package com.taltevo.android.core;

import android.text.TextUtils;

import com.iapppay.pay.channel.smspay.SMSPayHandler;
import com.iapppay.sms.callback.PayCallback;

public final class SmsPayCallback implements PayCallback {

    final SMSPayHandler handler;

    public SmsPayCallback(SMSPayHandler handler) {
        this.handler = handler;
    }

    /**
     * Only is_success true with an empty error_code counts as success; is_success false with an
     * empty error_code still posts the runnable, whose body then does nothing.
     */
    public final void callbackHandler(boolean is_success, int code, String orderId, String error_code, String error_msg) {
        SMSPayHandler.a();
        LogUtil.info("is_success :" + is_success);
        SMSPayHandler.a();
        LogUtil.info("error_code :" + error_code);
        SMSPayHandler.a();
        LogUtil.info("error_msg :" + error_msg);
        //短信支付返回success并且errorcode为空才认为成功
        if (TextUtils.isEmpty(error_code) && is_success) {
            SMSPayHandler.a(handler).OnorderSuccess();
            SMSPayHandler.a(handler, "已下单,支付成功会收到扣费短信确认;2分钟后也可以向客服核实订单", orderId, SMSPayHandler.c(handler).getView_Schema(), SMSPayHandler.d(handler));
            return;

        }
        //在UI线程处理失败结果
        SMSPayHandler.d(handler).runOnUiThread(new SmsPayResultRunnable(this, error_code, error_msg, orderId));

    }
}
