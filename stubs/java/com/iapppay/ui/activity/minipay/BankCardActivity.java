// Stand-in for the iAppPay payment SDK's bound bank card screen.
package com.iapppay.ui.activity.minipay;

import android.app.Activity;

public class BankCardActivity extends Activity {
    public static String a(BankCardActivity activity) { return null; }
    public static String b(BankCardActivity activity) { return null; }
    public static void a(BankCardActivity activity, String first, String second) {}
}
