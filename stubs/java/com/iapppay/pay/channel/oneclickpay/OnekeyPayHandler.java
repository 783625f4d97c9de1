// Stand-in for the iAppPay payment SDK's one-key bank card channel handler (decompiled accessors only).
package com.iapppay.pay.channel.oneclickpay;

import com.iapppay.interfaces.bean.PayInfoBean;
import com.iapppay.interfaces.callback.PayChannelCallback;
import com.iapppay.interfaces.network.protocol.schemas.Order_Schema;

public class OnekeyPayHandler {
    public static void a() {}
    public static PayChannelCallback a(OnekeyPayHandler h) { return null; }
    public static void a(OnekeyPayHandler h, PayInfoBean info) {}
    public static PayInfoBean b(OnekeyPayHandler h) { return null; }
    public static Order_Schema c(OnekeyPayHandler h) { return null; }
    public static void d(OnekeyPayHandler h) {}
}
