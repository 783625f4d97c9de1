// Stand-in for the iAppPay payment SDK's TenPay web screen.
package com.iapppay.pay.channel.tenpay.wap;

import android.app.Activity;

public class WebActivity extends Activity {
    public void back(int result) {}
}
