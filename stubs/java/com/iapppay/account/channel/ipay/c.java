// Stand-in for the iAppPay payment SDK's account login/register controller (decompiled accessors only).
package com.iapppay.account.channel.ipay;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.iapppay.fastpay.view.CollectView;
import com.iapppay.interfaces.bean.LoginEntity;
import com.iapppay.interfaces.network.framwork.Response;

import java.util.Timer;

/**
 * Every method returns null or false or does nothing, and fields b and c are only declared.
 */
public class c {
    public CheckBox b;
    public int c;
    public static Activity a(c host) { return null; }
    public static boolean a(String phone) { return false; }
    public static void a(CollectView view) {}
    public static void a(c host, String msg) {}
    public static void a(c host, int seconds) {}
    public static void a(c host, int resultCode, Response response) {}
    public static LoginEntity b(c host) { return null; }
    public static void c() {}
    public static void c(c host) {}
    public static CollectView d(c host) { return null; }
    public static TextView e(c host) { return null; }
    public static CollectView f(c host) { return null; }
    public static EditText g(c host) { return null; }
    public static EditText h(c host) { return null; }
    public static Handler i(c host) { return null; }
    public static Timer j(c host) { return null; }
    public static void k(c host) {}
    public static View l(c host) { return null; }
    public void a() {}
    public void a(EditText input) {}
    public void a(Activity activity, String msg) {}
    public void b() {}
}
