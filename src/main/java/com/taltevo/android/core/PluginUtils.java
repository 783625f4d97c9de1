package com.taltevo.android.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/** Resource and preference helpers of the PayEco plugin. */
final class PluginUtils {
    /** Resource id by name and type; 0 when the app has no such resource. */
    static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    static View inflateLayout(Context context, String name) {
        return LayoutInflater.from(context).inflate(getResourceId(context, name, "layout"), null);
    }

    static String readPreference(Context context, String prefs, String key) {
        return context.getSharedPreferences(prefs, Context.MODE_PRIVATE).getString(key, null);
    }

    static void writePreference(Context context, String prefs, String key, String value) {
        context.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
