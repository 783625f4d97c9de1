// Stand-in for the iAppPay payment SDK's web page screen.
package com.iapppay.fastpay.ui;

public class CommonWebActivity extends BaseActivity {
}
