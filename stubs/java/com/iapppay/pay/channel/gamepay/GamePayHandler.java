// Stand-in for the iAppPay payment SDK's game-card channel handler (decompiled accessors only).
package com.iapppay.pay.channel.gamepay;

import com.iapppay.interfaces.callback.PayChannelCallback;
import com.iapppay.interfaces.network.protocol.schemas.Order_Schema;

public class GamePayHandler {
    public static Order_Schema a;
    public static void a() {}
    public static PayChannelCallback a(GamePayHandler h) { return null; }
}
