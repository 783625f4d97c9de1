// Stand-in for the iAppPay payment SDK's prepaid-card pay screen (decompiled accessors only).
package com.iapppay.pay.channel.gamepay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iapppay.interfaces.network.protocol.response.OrderMsgResponse;
import com.iapppay.interfaces.network.protocol.schemas.Order_Schema;
import com.iapppay.interfaces.network.protocol.schemas.Paytype_Schema;

import java.util.List;

public class Nocard_pay extends Activity {
    public static void a() {}
    public static Paytype_Schema a(Nocard_pay p) { return null; }
    public static void a(Nocard_pay p, OrderMsgResponse response) {}
    public static void a(Nocard_pay p, int position) {}
    public static List a(Nocard_pay p, String cardType) { return null; }
    public static void a(Nocard_pay p, String amount, TextView view) {}
    public static void a(Nocard_pay p, boolean focus, TextView hint) {}
    public static Activity b(Nocard_pay p) { return p; }
    public static void b(Nocard_pay p, int position) {}
    public static String b(Nocard_pay p, String cardType) { return null; }
    public static void b(Nocard_pay p, boolean focus, TextView hint) {}
    public static Handler c(Nocard_pay p) { return null; }
    public static String c(Nocard_pay p, String cardType) { return null; }
    public static Dialog d(Nocard_pay p) { return null; }
    public static void d(Nocard_pay p, String value) {}
    public static Order_Schema e(Nocard_pay p) { return null; }
    public static boolean f(Nocard_pay p) { return false; }
    public static List g(Nocard_pay p) { return null; }
    public static List h(Nocard_pay p) { return null; }
    public static List i(Nocard_pay p) { return null; }
    public static void j(Nocard_pay p) {}
    public static EditText k(Nocard_pay p) { return null; }
    public static EditText l(Nocard_pay p) { return null; }
    public static int m(Nocard_pay p) { return 0; }
    public static int n(Nocard_pay p) { return 0; }
    public static int o(Nocard_pay p) { return 0; }
    public static Dialog p(Nocard_pay p) { return null; }
    public static void q(Nocard_pay p) {}
    public static int r(Nocard_pay p) { return 0; }
    public static int s(Nocard_pay p) { return 0; }
    public static void t(Nocard_pay p) {}
    public static EditText u(Nocard_pay p) { return null; }
    public static TextView v(Nocard_pay p) { return null; }
    public static TextView w(Nocard_pay p) { return null; }
    public static void x(Nocard_pay p) {}
    public void on512Call(Activity activity, OrderMsgResponse response) {}
    public void pay(String amount, int cardType, String cardNo, String cardPwd) {}
    public void showSoftKeyBoard(View view) {}
}
