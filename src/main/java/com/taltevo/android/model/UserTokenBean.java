/*
 * Keeps one token string in a static field shared across the process. The value is loaded lazily
 * from ConfigPreferences under the key "token" and written back there on save or delete.
 */
package com.taltevo.android.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taltevo.android.core.ConfigPreferences;

public class UserTokenBean {

    /**
     * Makes the first getToken read preferences once; saveToken and deleteToken clear the flag, so
     * a later getToken keeps their in-memory value instead of reloading.
     */
    static boolean needInit = true;

    private static String token = "";

    public static void deleteToken(Context context) {
        if (needInit) {
            needInit = false;
        }
        token = "";
        ConfigPreferences.putString(context, "token","");
    }

    public static String getToken(Context context) {
        if (needInit) {
            init(context);
            needInit = false;
        }
        // TextUtils.isEmpty is true for both null and "", so a null token, as after
        // saveToken(context, null), comes back as "".
        if(!TextUtils.isEmpty(token))
            return token;
        else
            return "";
    }

    public static void init(Context context) {

        token = ConfigPreferences.getString(context, "token","");

    }

    public static void saveToken(Context context, String mToken) {
        if (needInit) {
            needInit = false;
        }
        token = mToken;
        Log.d("UserTokenBean-->", "存储token");
        ConfigPreferences.putString(context, "token", token);
    }
}
