package com.taltevo.android.core;

import android.os.Handler;
import android.os.Looper;

import com.taltevo.android.App;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Size of the app's cache folders (internal and external cache dirs, which hold the image cache)
 * and clearing them, both off the main thread.
 */
public class CacheManager {

    public interface CacheCallback {
        void onResult(String size);
    }

    private static final CacheManager instance = new CacheManager();

    public static CacheManager getInstance() {
        return instance;
    }

    private static File[] cacheDirs() {
        return new File[]{App.getInstance().getCacheDir(), App.getInstance().getExternalCacheDir()};
    }

    /** Measures the caches and reports the size, e.g. "12.5M", on the main thread. */
    public void setListener(final CacheCallback callback) {
        new Thread() {
            @Override
            public void run() {
                long size = 0;
                for (File dir : cacheDirs()) {
                    size += walk(dir);
                }
                final String text = new DecimalFormat("0.#").format(size / 1048576.0) + "M";
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(text);
                    }
                });
            }
        }.start();
    }

    public void clearCacheAsync() {
        new Thread() {
            @Override
            public void run() {
                for (File dir : cacheDirs()) {
                    if (dir != null) FileUtils.delete(dir, false);
                }
            }
        }.start();
    }

    /** Returns the bytes of the files under f. */
    private static long walk(File f) {
        if (f == null) {
            return 0;
        }
        File[] children = f.listFiles();
        if (children == null) {
            return f.length();
        }
        long size = 0;
        for (File child : children) {
            size += walk(child);
        }
        return size;
    }
}
