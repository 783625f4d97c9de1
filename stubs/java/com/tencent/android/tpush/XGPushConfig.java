// Stand-in for the XG push SDK's XGPushConfig: the device token (a random UUID kept in prefs "xg_push", null before registering).
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    public static void enableDebug(Context context, boolean debug) {
    }

    public static String getToken(Context context) {
        return context.getSharedPreferences("xg_push", 0).getString("token", null);
    }
}
