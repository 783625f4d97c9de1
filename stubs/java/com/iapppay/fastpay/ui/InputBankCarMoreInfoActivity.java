// Stand-in for the iAppPay payment SDK's bank card details screen (decompiled accessors only).
package com.iapppay.fastpay.ui;

import android.app.Activity;

import com.iapppay.fastpay.view.CollectView;

/**
 * Every method returns null or does nothing except j, which returns the activity passed in; fields
 * are only declared.
 */
public class InputBankCarMoreInfoActivity extends BaseActivity {
    public boolean a;
    public String b, c;

    /** A dialog holder of this screen; this$0 is the screen. */
    public static class a {
        public InputBankCarMoreInfoActivity this$0;
    }

    public static void a() {}
    public static CollectView a(InputBankCarMoreInfoActivity activity) { return null; }
    public static void a(InputBankCarMoreInfoActivity activity, String value, String hint, String image) {}
    public static void b(InputBankCarMoreInfoActivity activity) {}
    public static CollectView c(InputBankCarMoreInfoActivity activity) { return null; }
    public static CollectView d(InputBankCarMoreInfoActivity activity) { return null; }
    public static void e(InputBankCarMoreInfoActivity activity) {}
    public static CollectView f(InputBankCarMoreInfoActivity activity) { return null; }
    public static CollectView g(InputBankCarMoreInfoActivity activity) { return null; }
    public static void h(InputBankCarMoreInfoActivity activity) {}
    public static CollectView i(InputBankCarMoreInfoActivity activity) { return null; }
    public static Activity j(InputBankCarMoreInfoActivity activity) { return activity; }
    public void SubmitElemnts() {}
}
