/*
 * Public entry point for statistics: a lazily created singleton whose FileTracer writes and
 * uploads events. init must run first, because every other call checks
 * ServiceLocator.isInitialized and does nothing until then. init also installs the crash handler
 * and stores the listeners in static fields. Pause and resume times go to shared preferences.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Map;

@SuppressWarnings("unused")
public final class Statistics extends StatisticsBase {
    private volatile static Statistics instance = null;
    public static RequestHeader sessionListener = null;
    public static DataListener dataListener = null;
    public static ErrorListener errorListener = null;
    /**
     * The superclass constructor runs first and fills the static config that the FileTracer needs.
     */
    protected Statistics() {
        super();
        tracer = new FileTracer(config);
        StatisticsBase.setInstance(this);
    }

    private static final BroadcastReceiver screenReceiver = new ScreenReceiver();
    /**
     * Uses double-checked locking; the volatile field makes the constructed instance visible to
     * other threads.
     */
    private static Statistics getInstance() {
        if (null == instance) {
            synchronized (Statistics.class) {
                if (null == instance) {
                    instance = new Statistics();
                }
            }
        }
        return instance;
    }

    public static void uploadNow() {
        if (ServiceLocator.isInitialized() && getInstance().tracer != null)
            getInstance().tracer.requestUpload();
    }

    /**
     * ServiceLocator is initialized before anything else because the crash handler and the tracer
     * read from it. The final upload request also creates the singleton, so the tracer and its
     * timers start here.
     */
    public static void init(Activity activity, RequestHeader header, DataListener dataL, ErrorListener errL) {
        ServiceLocator.initialize(activity);
        CrashHandler.getInstance().setContext(activity);
        CrashHandler.getInstance().register();
        sessionListener = header;
        dataListener = dataL;
        errorListener = errL;
        DeviceInfo.enableLocation();
        if (ServiceLocator.isInitialized() && getInstance().tracer != null)
            getInstance().tracer.requestUpload();
    }

    /**
     * Events logged before init are dropped.
     */
    public static void write(String key, String value, Map extraData) {
        if (!ServiceLocator.isInitialized())
            return;

        getInstance().log(key, value, extraData);
    }

    public static File getLogFile() {
        if (!ServiceLocator.isInitialized() || getInstance().tracer == null)
            return null;
        return getInstance().tracer.getConfig().getStatisticsFile();
    }

    static void savePauseTime() {
        Context context = ServiceLocator.getActivity();
        if (context != null) {
            // commit writes synchronously, so these calls block on disk.
            SharedPreferences.Editor editor = context.getSharedPreferences("statistics_run_time", Context.MODE_PRIVATE).edit();
            editor.putLong("pause_time", System.currentTimeMillis());
            editor.commit();
        }
    }

    static void saveResumeTime() {
        Context context = ServiceLocator.getActivity();
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("statistics_run_time", Context.MODE_PRIVATE).edit();
            editor.putLong("resume_time", System.currentTimeMillis());
            editor.commit();
        }
    }
}
