// Stand-in for the iAppPay payment SDK's TenPay wap screen.
package com.iapppay.pay.channel.tenpay.wap;

import android.app.Activity;

import com.iapppay.interfaces.network.protocol.schemas.Order_Schema;

public class TenpayWapPayActivity extends Activity {
    public static final String TAG = "TenpayWapPayActivity";
    public static Order_Schema a(TenpayWapPayActivity activity) { return null; }
    public static String b(TenpayWapPayActivity activity) { return null; }
}
