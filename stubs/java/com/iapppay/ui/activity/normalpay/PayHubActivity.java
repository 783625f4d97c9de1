// Stand-in for the iAppPay payment SDK's cashier screen.
package com.iapppay.ui.activity.normalpay;

import android.view.View;

import com.iapppay.fastpay.ui.BaseActivity;

public class PayHubActivity extends BaseActivity {
    public static View a(PayHubActivity activity) { return null; }
    public static void b(PayHubActivity activity) {}
    public void acount(boolean switchAccount, boolean login) {}
    public void modifyPassword() {}
    public void modifyValues() {}
    public void serviceCenter() {}
    public void setPassword() {}
}
