// Stand-in for the iAppPay payment SDK's SMS channel handler (decompiled accessors only).
package com.iapppay.pay.channel.smspay;

import android.app.Activity;

import com.iapppay.interfaces.bean.PayInfoBean;
import com.iapppay.interfaces.callback.PayChannelCallback;
import com.iapppay.interfaces.network.protocol.schemas.Order_Schema;
import com.iapppay.interfaces.network.protocol.schemas.View_Schema;

public class SMSPayHandler {
    public static void a() {}
    public static PayChannelCallback a(SMSPayHandler h) { return null; }
    public static void a(SMSPayHandler h, PayInfoBean info) {}
    public static void a(SMSPayHandler h, String payParam) {}
    public static void a(SMSPayHandler h, String msg, String orderId, View_Schema view, Activity activity) {}
    public static Order_Schema b(SMSPayHandler h) { return null; }
    public static void b(SMSPayHandler h, String msg) {}
    public static PayInfoBean c(SMSPayHandler h) { return null; }
    public static void c(SMSPayHandler h, String msg) {}
    public static Activity d(SMSPayHandler h) { return null; }
}
