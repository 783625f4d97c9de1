// Stand-in for the iAppPay payment SDK's bank SMS code screen (decompiled accessors only).
package com.iapppay.fastpay.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Timer;

public class VerificationCodeActivity extends BaseActivity {
    public int b;
    public String c;
    public static TextView a(VerificationCodeActivity activity) { return null; }
    public static void a(VerificationCodeActivity activity, String title, String msg, String phone) {}
    public static Activity b(VerificationCodeActivity activity) { return activity; }
    public static Handler c(VerificationCodeActivity activity) { return null; }
    public static View d(VerificationCodeActivity activity) { return null; }
    public static EditText e(VerificationCodeActivity activity) { return null; }
    public static Timer f(VerificationCodeActivity activity) { return null; }
    public static void g(VerificationCodeActivity activity) {}
    public void startCount() {}
}
