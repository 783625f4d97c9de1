// Stand-in for the iAppPay payment SDK's pay-password check screen (decompiled accessors only).
package com.iapppay.ui.activity;

import android.widget.EditText;

import com.iapppay.fastpay.ui.BaseActivity;

public class AccountCheckPasswordActivity extends BaseActivity {
    /** The screen's password-check callback. */
    public class a {
    }

    public static EditText a(AccountCheckPasswordActivity activity) { return null; }
    public static void a(AccountCheckPasswordActivity activity, String password) {}
    public static void b(AccountCheckPasswordActivity activity) {}
    public static String c(AccountCheckPasswordActivity activity) { return null; }
}
