// Stand-in for the iAppPay payment SDK's account login screen.
package com.iapppay.account.channel.ipay.ui;

import android.app.Activity;

import com.iapppay.interfaces.bean.LoginEntity;

public class LoginActivity extends Activity {
    public static LoginActivity a;
    public static LoginEntity a(LoginActivity activity) { return null; }
}
