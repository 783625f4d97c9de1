/*
 * Every method writes under TAG through one formatter. debug and trace, and the aliases log and
 * logFormat, are silenced when DEBUG is false; info, warn and every error form always write.
 */
package com.taltevo.android.core;

import android.util.Log;

/**
 * The app's log: messages are format strings (String.format) when arguments follow them, and are
 * written under one tag.
 */
public class Logger {
    public static final String TAG = "taltevo";
    /**
     * Public and mutable, so any code can turn debug and verbose output on or off at runtime.
     */
    public static boolean DEBUG = true;

    private static String format(String msg, Object... args) {
        // With no arguments the message is written verbatim, so a literal % cannot break it; a
        // null message becomes "null".
        if (args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            StringBuilder sb = new StringBuilder(String.valueOf(msg));
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
    }

    public static void debug(String msg, Object... args) {
        if (DEBUG) Log.d(TAG, format(msg, args));
    }

    public static void log(String msg, Object... args) {
        debug(msg, args);
    }

    public static void logFormat(String msg, Object... args) {
        debug(msg, args);
    }

    public static void trace(String msg, Object... args) {
        if (DEBUG) Log.v(TAG, format(msg, args));
    }

    public static void info(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    public static void warn(String msg, Object... args) {
        Log.w(TAG, format(msg, args));
    }

    public static void error(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    public static void logError(String msg, Object... args) {
        error(msg, args);
    }

    public static void error(Throwable e, String msg, Object... args) {
        // Log.e appends the throwable's stack trace after the message.
        Log.e(TAG, format(msg, args), e);
    }
}
