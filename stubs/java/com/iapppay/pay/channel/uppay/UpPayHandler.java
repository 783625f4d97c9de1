// Stand-in for the iAppPay payment SDK's UnionPay channel handler (decompiled accessors only).
package com.iapppay.pay.channel.uppay;

import android.app.Activity;

import com.iapppay.interfaces.bean.PayInfoBean;
import com.iapppay.interfaces.callback.PayChannelCallback;
import com.iapppay.interfaces.network.protocol.schemas.Order_Schema;

public class UpPayHandler {
    public static final String TAG = "UpPayHandler";
    public static PayChannelCallback mCallback;
    public static Order_Schema a(UpPayHandler h) { return null; }
    public static void a(UpPayHandler h, PayInfoBean info) {}
    public static PayInfoBean b(UpPayHandler h) { return null; }
    public static Activity c(UpPayHandler h) { return null; }
}
