// Stand-in for the iAppPay payment SDK's WeChat wap screen (decompiled accessors only).
package com.iapppay.pay.channel.weixinpay;

import android.app.Activity;

import com.iapppay.interfaces.bean.PayInfoBean;
import com.iapppay.interfaces.network.protocol.schemas.Order_Schema;

public class WeixinWapPayActivity extends Activity {
    public static String a(WeixinWapPayActivity activity) { return null; }
    public static void a(WeixinWapPayActivity activity, PayInfoBean info) {}
    public static void a(WeixinWapPayActivity activity, String orderId) {}
    public static void b() {}
    public static Order_Schema b(WeixinWapPayActivity activity) { return null; }
    public static PayInfoBean c(WeixinWapPayActivity activity) { return null; }
    public static void statisticsWeixinPay(int result) {}
    public void a() {}
    public void finishActivity() {}
}
