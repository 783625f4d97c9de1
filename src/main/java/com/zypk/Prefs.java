/*
 * Reads and writes strings in the private "prefs" SharedPreferences file. put uses apply, so the
 * disk write is queued while a following get already sees the new value.
 */
package com.zypk;

import android.content.Context;

/**
 * String values in the app's "prefs" preferences file.
 */
public class Prefs {

    public static String get(Context context, String key, String defValue) {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void put(Context context, String key, String value) {
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
