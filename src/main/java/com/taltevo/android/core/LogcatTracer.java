/*
 * Sends every dispatched event to logcat at error level, with the key as the tag, through one
 * shared instance.
 */
package com.taltevo.android.core;

import android.util.Log;

public final class LogcatTracer extends BaseTracer {
    public static final LogcatTracer INSTANCE = new LogcatTracer();

    @Override
    protected final void write(Thread t, long ts, String key, String value) {
        Log.e(key, value, null);
    }
}
