// Stand-in for the iAppPay payment SDK's PayEco result screen.
package com.iapppay.pay.channel.ecopay2;

import android.app.Activity;

import com.iapppay.interfaces.bean.PayInfoBean;

public class EcoPay2ResultActivity extends Activity {
    public static void a() {}
    public static PayInfoBean a(EcoPay2ResultActivity activity) { return null; }
}
