/*
 * Sends debug and error messages to Logcat under one fixed tag.
 */
package com.taltevo.android.core;

import android.util.Log;

public class DebugLog {
	public static void logDebug(String message) {
		Log.d("DhUstore>>Debug", message);
	}
	
	public static void logError(String message) {
		Log.e("DhUstore>>Debug", message);
	}
	
}
