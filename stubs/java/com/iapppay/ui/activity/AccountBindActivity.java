// Stand-in for the iAppPay payment SDK's third-party account binding screen.
package com.iapppay.ui.activity;

import com.iapppay.fastpay.ui.BaseActivity;

public class AccountBindActivity extends BaseActivity {
    public static void a(AccountBindActivity activity) {}
    public static void b(AccountBindActivity activity) {}
    public void unBinding(int position) {}
    public void unBindingAccount(int position) {}
}
