// Stand-in for the iAppPay payment SDK's set-password-on-register screen (decompiled accessors only).
package com.iapppay.account.channel.ipay.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.iapppay.fastpay.ui.BaseActivity;
import com.iapppay.interfaces.bean.LoginEntity;
import com.iapppay.interfaces.network.framwork.Response;
import com.iapppay.ui.widget.TitleBarManage;

/**
 * Every method returns null or false or does nothing; fields c, h and i are only declared, and the
 * inherited helpers do nothing as well.
 */
public class RegSetPwdActivity extends BaseActivity {
    public int c;
    public LoginEntity h;
    public CheckBox i;
    public static EditText a(RegSetPwdActivity activity) { return null; }
    public static void a(RegSetPwdActivity activity, int what) {}
    public static void a(RegSetPwdActivity activity, String password) {}
    public static boolean a(String password, String confirm) { return false; }
    public static void a(RegSetPwdActivity activity, int resultCode, Response response) {}
    public static void a(RegSetPwdActivity activity, String user, String password, String smsCode) {}
    public static TitleBarManage b(RegSetPwdActivity activity) { return null; }
    public static void b(RegSetPwdActivity activity, String password) {}
    public static String c(RegSetPwdActivity activity) { return null; }
    public static boolean d(RegSetPwdActivity activity) { return false; }
    public static TextView e(RegSetPwdActivity activity) { return null; }
    public static View f(RegSetPwdActivity activity) { return null; }
    public static String g(RegSetPwdActivity activity) { return null; }
    public static String h(RegSetPwdActivity activity) { return null; }
    public static String i(RegSetPwdActivity activity) { return null; }
    public static void j(RegSetPwdActivity activity) {}
    public void a() {}
}
