// Stand-in for the iAppPay payment SDK's TenPay channel handler (decompiled accessors only).
package com.iapppay.pay.channel.tenpay;

import android.app.Activity;

import com.iapppay.interfaces.bean.PayInfoBean;
import com.iapppay.interfaces.callback.PayChannelCallback;
import com.iapppay.interfaces.network.protocol.schemas.Order_Schema;

public class TenPayHandler {
    public static final String TAG = "TenPayHandler";
    public static PayChannelCallback mCallback;
    public static Order_Schema a(TenPayHandler h) { return null; }
    public static void a(TenPayHandler h, PayInfoBean info) {}
    public static PayInfoBean b(TenPayHandler h) { return null; }
    public static Activity c(TenPayHandler h) { return null; }
}
