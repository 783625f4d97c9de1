package com.zypk;

/**
 * Short names of the app's log.
 */
public class Logger extends com.taltevo.android.core.Logger {

    public static void d(String msg, Object... args) {
        debug(msg, args);
    }

    public static void e(Throwable e, String msg, Object... args) {
        error(e, msg, args);
    }
}
