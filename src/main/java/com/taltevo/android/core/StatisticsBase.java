/*
 * Chooses where statistics are stored and builds the shared FileTracerConfig used by the tracer
 * subclass. FileTracer reads the static storage flag and thresholds when it opens its file, and
 * switchToInternalStorage lets it move to internal storage later. log forwards events to the
 * tracer only while both switches are on and a tracer has been set.
 */
package com.taltevo.android.core;

import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.Map;

@SuppressWarnings("unused")
public class StatisticsBase implements SharedPreferences.OnSharedPreferenceChangeListener, PayCallbackInterface {
    private static StatisticsBase instance = null;


    public static String statsDir = "iapppay" + File.separator + "statistics";
    /**
     * 8 MiB, passed as the config's maxBytes. Above this size FileTracer stops writing.
     */
    public static int maxFileSize = 8 * 1024 * 1024;
    public static long sizeThreshold = 16 * 1024 * 1024;
    public static boolean useExternalStorage = false;



    public int maxFiles = 1;
    /**
     * 604800, the number of seconds in seven days, passed to the config as maxAge.
     */
    public long maxAge = 7 * 24 * 60 * 60;
    /**
     * Measured in chars. A write buffer that reaches 200 chars triggers an immediate flush.
     */
    public int bufferSize = 200;
    private volatile boolean enabled = true;
    private volatile boolean uploadEnabled = true;
    private volatile boolean recording = true;
    /**
     * Static and replaced on every construction, so the most recent instance's directory choice
     * wins.
     */
    protected static FileTracerConfig config = null;
    protected FileTracer tracer;
    public StatisticsBase() {
        String path = null;
        File logfile = null;
        // Starts true, unlike TracerHub. An external volume with room is used, and the flag is
        // cleared only on fallback.
        boolean isSdcardPrior = true;//是否必须使用外部存储器
        boolean hasSpace = true;//是否有剩余空间足够的存储器
        path = statsDir + File.separator
                + ServiceLocator.getPackageName();

        StorageInfo infoExternalStorage = getExternalStorageInfo();
        StorageInfo infoInternalStorage = StorageInfo
                .ofPath(Environment.getDataDirectory());
        //判断是否有可用外部存储器
        if (infoExternalStorage != null) {
            if (infoExternalStorage.getFreeBytes() > sizeThreshold) {
                useExternalStorage = true;
            }
            else if (infoInternalStorage != null
                    && infoInternalStorage.getFreeBytes() > sizeThreshold) {
                isSdcardPrior = false;
                useExternalStorage = false;
            } else {
                hasSpace = false;
            }
        }
        else if (infoInternalStorage != null) {
                if (infoInternalStorage.getFreeBytes() > sizeThreshold) {
                    isSdcardPrior = false;
                    useExternalStorage = false;
                } else {
                    hasSpace = false;
                }
            }
        else {
            isSdcardPrior = false;
        }

        // 空间不足时不设置日志目录
        if (hasSpace) {
            if (isSdcardPrior) {
                logfile = new File(Environment.getExternalStorageDirectory(), path);
            } else {
                logfile = new File(ServiceLocator.getFilesDir(), path);
            }
        }

        AppRegistry.INSTANCE.register(this);
        config = new FileTracerConfig(logfile, maxFiles, maxFileSize, bufferSize,
                "iapppay.statistcs.Tracer", ".log",
                maxAge);
    }

    public static void setInstance(StatisticsBase newInstance) {
        instance = newInstance;
    }

    /**
     * Only writable mounts count as available here, since the volume may be picked for writing.
     */
    public static StorageInfo getExternalStorageInfo() {
        String status = Environment.getExternalStorageState();
        boolean mounted = Environment.MEDIA_MOUNTED.equals(status);
        if (!mounted)
            return null;
        return StorageInfo.ofPath(Environment.getExternalStorageDirectory());
    }

    public static StorageInfo getInternalStorageInfo() {
        return StorageInfo.ofPath(Environment.getDataDirectory());
    }

    public static boolean isUsingExternalStorage() {
        return useExternalStorage;
    }

    public static void switchToInternalStorage() {
        useExternalStorage = false;
    }
    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) { }
    /**
     * Events are dropped silently while enabled or uploadEnabled is false, or before a subclass
     * sets tracer.
     */
    public final void log(String what, String data, Map ext) {
        if (!enabled || !uploadEnabled || null == tracer)
            return;

        tracer.log(what, data, ext);
    }
}
