// Stand-in for the iAppPay payment SDK's account-balance channel handler (decompiled accessors only).
package com.iapppay.pay.channel.iapppay;

import com.iapppay.interfaces.callback.PayChannelCallback;
import com.iapppay.interfaces.network.protocol.schemas.Order_Schema;

public class IappPayHandler {
    public static void a() {}
    public static PayChannelCallback a(IappPayHandler h) { return null; }
    public static Order_Schema b(IappPayHandler h) { return null; }
}
