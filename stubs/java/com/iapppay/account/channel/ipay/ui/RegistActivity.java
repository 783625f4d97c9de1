// Stand-in for the iAppPay payment SDK's account register screen.
package com.iapppay.account.channel.ipay.ui;

import android.app.Activity;

import com.iapppay.interfaces.bean.LoginEntity;

public class RegistActivity extends Activity {
    public static RegistActivity a;
    public static LoginEntity a(RegistActivity activity) { return null; }
}
