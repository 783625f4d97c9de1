// Stand-in for the PayEco plugin's video capture screen (decompiled accessors only).
package com.payeco.android.plugin;

import android.app.Activity;
import android.os.Handler;
import android.widget.TextView;

public class PayecoVedioActivity extends Activity {
    public static int a(PayecoVedioActivity activity) { return 0; }
    public static void a(PayecoVedioActivity activity, int seconds) {}
    public static TextView b(PayecoVedioActivity activity) { return null; }
    public static Handler c(PayecoVedioActivity activity) { return null; }
    public static Runnable d(PayecoVedioActivity activity) { return null; }
    public static int e(PayecoVedioActivity activity) { return 0; }
    public static void f(PayecoVedioActivity activity) {}
    public static void g(PayecoVedioActivity activity) {}
    public static void h(PayecoVedioActivity activity) {}
}
