// Stand-in for the PayEco plugin's start screen (decompiled accessors only).
package com.payeco.android.plugin;

import android.app.Activity;
import android.webkit.WebView;

public class PayecoPluginLoadingActivity extends Activity {
    public interface ResultCallback {
        void onResult(String callbackId, int code, String msg, String path, String data);
    }

    public interface Loader {
        int getStatusCode();
        void bindActivity(PayecoPluginLoadingActivity activity);
    }

    public static void a(PayecoPluginLoadingActivity activity) {}
    public static void a(PayecoPluginLoadingActivity activity, String msg) {}
    public static void a(PayecoPluginLoadingActivity activity, String code, String msg) {}
    public static Loader b(PayecoPluginLoadingActivity activity) { return null; }
    public static void c(PayecoPluginLoadingActivity activity) {}
    public static WebView d(PayecoPluginLoadingActivity activity) { return null; }
    public static boolean e(PayecoPluginLoadingActivity activity) { return false; }
    public static String getCallbackId(PayecoPluginLoadingActivity activity) { return null; }
    public static ResultCallback getResultCallback(PayecoPluginLoadingActivity activity) { return null; }
}
