// Stand-in for the iAppPay payment SDK's top-up screen.
package com.iapppay.ui.activity.normalpay;

import android.app.Activity;

public class ChargeActivity extends Activity {
}
