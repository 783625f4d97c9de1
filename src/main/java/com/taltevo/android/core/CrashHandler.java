/*
 * Installs itself as the process-wide handler for uncaught exceptions and records each crash to a
 * file in the app's files directory. It then hands the exception to the handler that was installed
 * before it, or ends the process. register must run before a crash can be caught, and setContext
 * must have been called or no file is written. The statistics upload path reads and deletes the
 * same crash file through getCrashFile.
 */
package com.taltevo.android.core;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 异常处理管理类，实现UncaughtExceptionHandler接口 实现回调，当主程序出现异常，就会走到这里！ 该类主要用户异常的收集
 */
@SuppressWarnings("unused")
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Captured when the class loads, so it holds the default handler that existed before register
     * replaced it. It is used when no usable previous handler was recorded.
     */
    private static final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    private static CrashHandler instance = new CrashHandler();
    public interface CrashFilter {
        boolean shouldSkip();
        boolean shouldKill();
    }

    private CrashHandler() { }
    private Context context = null;
    private File crashFile = null;
    private volatile Thread.UncaughtExceptionHandler previousHandler;
    private volatile CrashFilter filter;
    /**
     * Guards against re-entry. A crash thrown while handling, or a second crash from another
     * thread, returns at once and is neither recorded nor chained.
     */
    private volatile boolean handling = false;

    /**
     * 默认的异常处理
     *
     * @param thread    引发异常的线程
     * @param throwable 异常对象
     */
    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        if (handling) {
            return;
        }
        handling = true;
        try {
            CrashFilter f = filter;
            if (null != f && f.shouldSkip())
                    return;

            Log.d("UncaughtExceptionManager", "message:" + throwable.getMessage());
            Log.d("UncaughtExceptionManager", "Cause:" + throwable.getCause());
            Log.d("UncaughtExceptionManager", "summary:" + throwable.toString());
            Log.d("UncaughtExceptionManager", "LocalizedMessage:" + throwable.getLocalizedMessage());
            final String stackTrace = buildStackTrace(throwable, 0);
            Log.d("UncaughtExceptionManager", "stackTrace:" + stackTrace);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
            String report = String.format(Locale.US, "****************\ndate:%s\nstack:\n%s\n",
                    sdf.format(new Date()), stackTrace);
            writeToFile(new ExceptionEntry(
                    throwable.toString(),
                    "" + System.currentTimeMillis(),
                    stackTrace).toLogLine());
            // A filter that answers true to shouldKill ends handling here: the previous handler is
            // not called and the process is not killed. Any exception thrown in this block is
            // swallowed and falls through to chaining.
            if (null != f && f.shouldKill())
                return;
        } catch (Throwable ignored) { }

        try {
            Thread.UncaughtExceptionHandler h = previousHandler;
            // If no previous handler was recorded, or it is this object, the default captured at
            // class load is used instead.
            if (null == h || h == this)
                h = defaultHandler;

            boolean handled = null != h && h != this;
            if (handled)
                h.uncaughtException(thread, throwable);

            if (handled)
                return;
        } catch (Throwable ignored) { killProcess(); return; }

        killProcess();
    }

    /**
     * 写入到文件，文件达到2048字节时覆盖，否则以追加的形式记录
     */
    private synchronized void writeToFile(String content) {
        if (this.context == null) return;
        if (content == null) return;
        if (content.trim().length() <= 0) return;

        // SD卡未挂载时不写入
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        FileOutputStream outputStream = null;
        File crashFile = resolveCrashFile();
        if (crashFile == null) return;

        try {
            if (!crashFile.exists()){
                if (crashFile.getParentFile() != null)
                    crashFile.getParentFile().mkdirs();
                crashFile.createNewFile();
            }

            try {
                if (crashFile.length() >= 2048)
                    outputStream = new FileOutputStream(crashFile, false);
                else
                    outputStream = new FileOutputStream(crashFile, true);
                outputStream.write(content.getBytes("UTF-8"));
                outputStream.flush();
            } catch (final Throwable t) {
                Log.e("UncaughtExceptionManager", "write to file fail!", t);
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static CrashHandler getInstance() { return instance; }

    /**
     * 杀进程
     */
    private static void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    /**
     * Builds the file lazily. If ServiceLocator.getFilesDir throws, it returns null and leaves the
     * field null, so the next call tries again.
     */
    private File resolveCrashFile() {
        try {
            if (crashFile == null)
                crashFile = new File(ServiceLocator.getFilesDir(), "/iapp_crash.txt");
        } catch (Exception e) {
            return null;
        }

        return crashFile;
    }

    /**
     * Walks the cause chain, adding each throwable's frames and then a "cause by:" line naming the
     * next cause, and joins the lines with newlines once the chain ends or a limit is reached. Example: an exception
     * with one cause gives its own frames, then "cause by:" plus the cause, then the cause's
     * frames. Starting from depth 0 allows at most four throwables. The line limit is checked only
     * between throwables.
     */
    private static String buildStackTrace(Throwable throwable, int depth) {
        int MAX_DEPTH = 3;
        int MAX_LINES = 100;
        ArrayList<String> lines = new ArrayList<>();
        Throwable t = throwable;
        while (t != null && depth <= MAX_DEPTH && lines.size() <= MAX_LINES) {
            ++depth;
            StackTraceElement[] trace = t.getStackTrace();
            if (trace != null) {
                for (StackTraceElement ele : trace) {
                    lines.add(ele.toString());
                }
            }

            t = t.getCause();
            if (t != null) {
                lines.add("cause by:" + t);
            } else {
                StringBuffer sb = new StringBuffer();
                for (String l : lines)
                    sb.append(l).append("\n");
                return sb.toString();
            }
        }

        StringBuffer sb = new StringBuffer();
        for (String l : lines)
            sb.append(l).append("\n");
        return sb.toString();
    }

    /**
     * Checks once without the lock, then again under it, so two threads cannot both record a
     * handler and install. The handler that was present before is kept in previousHandler. A
     * repeated call returns early and leaves it unchanged.
     */
    public final void register() {
        if (this == Thread.getDefaultUncaughtExceptionHandler())
            return;

        synchronized (this) {
            Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
            if (this == h)
                return;

            if (h != this)
                previousHandler = h;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public final void setContext(Context ctx) {
        this.context = ctx;
    }
    /**
     * FileTracer uses this to decide whether to upload and to delete the file after a successful
     * upload.
     */
    public final File getCrashFile() {
        if (crashFile == null) {
            crashFile = resolveCrashFile();
        }

        return crashFile;
    }
}
