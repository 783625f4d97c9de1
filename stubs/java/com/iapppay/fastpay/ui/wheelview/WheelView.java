// Stand-in for the iAppPay payment SDK's wheel picker (decompiled accessors only).
package com.iapppay.fastpay.ui.wheelview;

import android.os.Handler;
import android.widget.Scroller;

public class WheelView {
    public boolean a;

    public interface Adapter {
        int getItemsCount();
    }

    public static boolean a(WheelView view) { return false; }
    public static void a(WheelView view, int delta) {}
    public static Scroller b(WheelView view) { return null; }
    public static void b(WheelView view, int y) {}
    public static void c(WheelView view) {}
    public static void d(WheelView view) {}
    public static int e(WheelView view) { return 0; }
    public static int f(WheelView view) { return 0; }
    public static int g(WheelView view) { return 0; }
    public static Adapter h(WheelView view) { return null; }
    public static int i(WheelView view) { return 0; }
    public static void j(WheelView view) {}
    public static Handler k(WheelView view) { return null; }
    public static void l(WheelView view) {}
    public void a() {}
}
