// Stand-in for the iAppPay payment SDK's small-amount password screen (decompiled accessors only).
package com.iapppay.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.iapppay.fastpay.ui.BaseActivity;

public class AccountSmallAmountPasswordActivity extends BaseActivity {
    public View a;
    public CheckBox b;
    public static EditText a(AccountSmallAmountPasswordActivity activity) { return null; }
    public static void a(AccountSmallAmountPasswordActivity activity, int state) {}
    public static void a(AccountSmallAmountPasswordActivity activity, String password) {}
    public static boolean a(String password, String confirm) { return false; }
    public static void a(AccountSmallAmountPasswordActivity activity, String title, String msg, int code) {}
    public static TextView b(AccountSmallAmountPasswordActivity activity) { return null; }
    public static void b(AccountSmallAmountPasswordActivity activity, int what) {}
    public static void b(AccountSmallAmountPasswordActivity activity, String password) {}
    public static View c(AccountSmallAmountPasswordActivity activity) { return null; }
    public static TextView d(AccountSmallAmountPasswordActivity activity) { return null; }
    public static boolean e(AccountSmallAmountPasswordActivity activity) { return false; }
    public static int f(AccountSmallAmountPasswordActivity activity) { return 0; }
    public static int g(AccountSmallAmountPasswordActivity activity) { return 0; }
    public static String h(AccountSmallAmountPasswordActivity activity) { return null; }
    public static String i(AccountSmallAmountPasswordActivity activity) { return null; }
    public static void j(AccountSmallAmountPasswordActivity activity) {}
    public static void k(AccountSmallAmountPasswordActivity activity) {}
    public static void l(AccountSmallAmountPasswordActivity activity) {}
}
