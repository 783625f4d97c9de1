// Stand-in for the XG push SDK's XGPushManager: no push server; registering makes the device token and reports it by a FEEDBACK broadcast to the app.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class XGPushManager {
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    public static void enableService(Context context, boolean enable) {
    }

    public static void registerPush(Context context, String account) {
        String token = XGPushConfig.getToken(context);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            context.getSharedPreferences("xg_push", 0).edit().putString("token", token).apply();
        }
        feedback(context, "register", token);
    }

    public static void unregisterPush(Context context) {
        feedback(context, "unregister", null);
    }

    private static void feedback(Context context, String type, String token) {
        context.sendBroadcast(new Intent(ACTION_FEEDBACK).setPackage(context.getPackageName())
                .putExtra("type", type).putExtra("errCode", 0).putExtra("token", token));
    }
}
