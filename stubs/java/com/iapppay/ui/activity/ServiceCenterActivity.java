// Stand-in for the iAppPay payment SDK's service centre screen.
package com.iapppay.ui.activity;

import android.app.Activity;

public class ServiceCenterActivity extends Activity {
}
