// Stand-in for the iAppPay payment SDK's Alipay channel handler (decompiled accessors only).
package com.iapppay.pay.channel.alipay;

import android.app.Activity;
import android.os.Handler;

import com.iapppay.interfaces.bean.PayInfoBean;
import com.iapppay.interfaces.callback.PayChannelCallback;
import com.iapppay.interfaces.network.protocol.schemas.Order_Schema;

public class AliPayHandler {
    public static Order_Schema a(AliPayHandler h) { return null; }
    public static void a(AliPayHandler h, PayInfoBean info) {}
    public static void a(AliPayHandler h, String payParam) {}
    public static PayInfoBean b(AliPayHandler h) { return null; }
    public static PayChannelCallback c(AliPayHandler h) { return null; }
    public static Activity d(AliPayHandler h) { return null; }
    public static Handler e(AliPayHandler h) { return null; }
}
