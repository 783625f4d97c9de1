// Stand-in for the iAppPay payment SDK's UnionPay result screen.
package com.iapppay.pay.channel.unionpay;

import android.app.Activity;

public class UpPayResultActivity extends Activity {
}
