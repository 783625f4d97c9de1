/*
 * Static get and put wrappers over a private SharedPreferences file named "config". The file is
 * opened on first use from whatever context is passed and reused for every later call. Puts use
 * commit, so each write reaches disk before the method returns, and the commit result is
 * discarded.
 */
package com.taltevo.android.core;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPreferences {
	private static SharedPreferences prefs;
	private static String TAG = ConfigPreferences.class.getSimpleName();

	private static SharedPreferences getPrefs(Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		}
		return prefs;
	}

	public static void putString(Context context, String key, String val) {
		getPrefs(context).edit().putString(key, val).commit();
	}

	public static void putBoolean(Context context, String key, boolean val) {
		getPrefs(context).edit().putBoolean(key, val).commit();
	}

	public static boolean contains(Context context, String key) {
		return getPrefs(context).contains(key);
	}

	public static String getString(Context context, String key, String defVal) {
		return getPrefs(context).getString(key, defVal);
	}

	public static boolean getBoolean(Context context, String key, boolean defVal) {
		return getPrefs(context).getBoolean(key, defVal);
	}

}
