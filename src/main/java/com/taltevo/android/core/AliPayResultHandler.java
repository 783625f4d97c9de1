/*
 * Turns the raw Alipay result string, delivered as a Message with what 1, into callbacks on the
 * listener obtained through c. A status that ResultStatusChecker flags is reported as a 4000
 * failure. Otherwise the status code is logged, sent to analytics with a recharge or pay type, and
 * mapped to a success, failure or cancel callback.
 */
package com.taltevo.android.core;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iapppay.pay.channel.alipay.AliPayHandler;
import com.iapppay.pay.channel.alipay.Result;

import java.util.HashMap;

public final class AliPayResultHandler extends Handler {
    final AliPayHandler aliPayHandler;
    
    public AliPayResultHandler(AliPayHandler aliPayHandler) {
        this.aliPayHandler = aliPayHandler;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        // msg.obj must be a String. The Result is built before the switch, so it is parsed even
        // for message codes that are then ignored.
        Result result = new Result((String) msg.obj);

        switch (msg.what) {
            case 1:

                // When ResultStatusChecker.check returns true, a load failure with code 4000 is
                // reported and the method returns before any analytics event is sent.
                if (ResultStatusChecker.check(result.getResultStatus())) {
                    AliPayHandler.c(aliPayHandler).onPayFail(AliPayHandler.b(aliPayHandler).getOrderID(), 4000, "支付宝加载失败,请重试", AliPayHandler.b(aliPayHandler).getView_Schema());
                    return;
                }

                String resultStatus = result.getResultStatus();

                LogUtil.log("-----resultStatusCode------- :" + resultStatus);

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("code", resultStatus);
                // An empty fee ID from a(aliPayHandler) tags the event as a recharge, and any
                // other value tags it as a pay.
                if (TextUtils.isEmpty(AliPayHandler.a(aliPayHandler).getFeeID())) {
                    map.put("PayType", "recharge");
                } else {
                    map.put("PayType", "pay");
                }
                Analytics.trackEvent("alipay_return_code", map);

                // Codes 4000, 8000 and 6002 become onPayFail with the same number, 9000 becomes
                // onPaySuccess and 6001 becomes onPayCancel. Any other code produces only the
                // analytics event and no callback.
                if (resultStatus.equals("4000")) {
                    AliPayHandler.c(aliPayHandler).onPayFail(AliPayHandler.b(aliPayHandler).getOrderID(), 4000, "订单支付失败", AliPayHandler.b(aliPayHandler).getView_Schema());
                } else if (resultStatus.equals("9000")) {
                    LogUtil.log("---支付成功log-");
                    AliPayHandler.c(aliPayHandler).onPaySuccess(AliPayHandler.b(aliPayHandler).getOrderID(), AliPayHandler.b(aliPayHandler).getView_Schema());

                } else if (resultStatus.equals("8000")) {
                    AliPayHandler.c(aliPayHandler).onPayFail(AliPayHandler.b(aliPayHandler).getOrderID(), 8000, "正在处理中", AliPayHandler.b(aliPayHandler).getView_Schema());

                } else if (resultStatus.equals("6001")) {
                    // 判断resultStatus 为“6001”则代表用户主动取消支付
                    LogUtil.log("---用户主动取消-log-");
                    AliPayHandler.c(aliPayHandler).onPayCancel(6001);
                } else if (resultStatus.equals("6002")) {
                    AliPayHandler.c(aliPayHandler).onPayFail(AliPayHandler.b(aliPayHandler).getOrderID(), 6002, "网络连接出错", AliPayHandler.b(aliPayHandler).getView_Schema());

                }

                break;

            default:
                break;
        }
    }
}
