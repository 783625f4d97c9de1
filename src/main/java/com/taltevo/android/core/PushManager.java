/*
 * Wraps the XG push SDK. startPush applies debugEnabled as the debug setting, enables the push
 * service and registers under an account; stopPush unregisters. startPushById uses the decimal
 * user id as the account.
 */
package com.taltevo.android.core;

import android.content.Context;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class PushManager {
    public static boolean debugEnabled = true;

    public static void stopPush(Context ctx) {
        XGPushManager.unregisterPush(ctx);
    }

    public static void startPushById(Context ctx, int userId) {
        startPush(ctx, String.valueOf(userId));
    }

    public static void startPush(Context ctx, String account) {
        XGPushConfig.enableDebug(ctx, debugEnabled);
        XGPushManager.enableService(ctx, true);
        XGPushManager.registerPush(ctx, account);
    }
}
