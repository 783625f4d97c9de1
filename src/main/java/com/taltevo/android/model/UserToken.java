/*
 * Caches one login token in a static field backed by Prefs under the key "token". getToken loads
 * the stored value once, on first use; saveToken and deleteToken set both the cache and the stored
 * value.
 */
package com.taltevo.android.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zypk.Prefs;

public class UserToken {

    private static String token = "";
    /**
     * Cleared by the first call to any of the three methods, so getToken reads Prefs at most once.
     * If saveToken or deleteToken runs first, the stored value is never reloaded.
     */
    static boolean needInit = true;

    public static void deleteToken(Context context) {
        if (needInit) {
            needInit = false;
        }
        token = "";
        Prefs.put(context, "token", "");
    }

    /**
     * 获取Token
     *
     * @param context
     * @return
     */
    public static String getToken(Context context) {
        if (needInit) {
            init(context);
            needInit = false;
        }
        // A null token, whether from Prefs or from saveToken, comes back as "".
        if (!TextUtils.isEmpty(token)) {
            return token;
        }
        return "";
    }


    public static void init(Context context) {
        token = Prefs.get(context, "token", "");
    }

    public static void saveToken(Context context, String token) {
        if (needInit) {
            needInit = false;
        }
        UserToken.token = token;
        Log.d("UserToken-->", "存储token");
        Prefs.put(context, "token", token);
    }
}
