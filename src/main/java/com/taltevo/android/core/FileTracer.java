/*
 * Buffers event lines in memory, writes them to a statistics file on a dedicated handler thread,
 * and drives periodic uploads of that file and the crash file. Callers append to writeBuffer on
 * their own thread. The handler thread swaps the two LogBuffers and drains the old one, so
 * appending never waits on disk. WRITE2DISK and UPLOAD messages reschedule themselves. The
 * uploading flag, changed only on the handler thread, pauses flushing until UPLOAD_SUCCESS or
 * UPLOAD_FAIL arrives.
 */
package com.taltevo.android.core;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileLock;
import java.util.Map;

public final class FileTracer extends ToggleableLogger implements Handler.Callback {
    private FileTracerConfig config = null;
    private HandlerThread thread = null;
    private Handler handler = null;
    /**
     * Reused copy buffer for LogBuffer.flushTo. It is sized to the config's buffer size, so each
     * write to the file moves at most that many chars.
     */
    private char[] charBuffer = null;

    private volatile LogBuffer bufferOne = null;
    private volatile LogBuffer bufferTwo = null;
    /**
     * Always points at one of bufferOne or bufferTwo, with flushingBuffer at the other. Only
     * flushBuffers swaps them.
     */
    private volatile LogBuffer writeBuffer = null;
    private volatile LogBuffer flushingBuffer = null;
    private File logfile = null;
    private FileOutputStream outputStream = null;

    private volatile boolean flushing = false;
    boolean uploading = false;
    
    private final static int WRITE2DISK = 1024;
    private final static int UPLOAD     = 1025;
    private final static int UPLOAD_SUCCESS = 1026;
    private final static int UPLOAD_FAIL    = 1027;

    public FileTracer(FileTracerConfig config) { this(SharedDefaults.DEFAULT, config); }
    private FileTracer(final SharedDefaults prefs, final FileTracerConfig config) {
        super(prefs);
        this.config = config;
        bufferOne = new LogBuffer();
        bufferTwo = new LogBuffer();
        writeBuffer = bufferOne;
        flushingBuffer = bufferTwo;

        charBuffer = new char[config.getBufferSize()];

        // Opens the file on the constructing thread, before the handler thread exists, so the
        // stream is ready for the first flush.
        openFile();


        // The tag becomes the thread's name. Messages reach handleMessage because this object is
        // passed as the Handler callback.
        thread = new HandlerThread(config.getTag(), android.os.Process.THREAD_PRIORITY_BACKGROUND);
        if (null != thread)
            thread.start();

        if (thread.isAlive())
            handler = new Handler(thread.getLooper(), this);

        // Both timers start here: the first flush after getFirstDelay (10000 ms) and the first
        // upload after getInterval (30000 ms).
        scheduleFlush();
        scheduleUpload();
    }

    private void scheduleFlush() { this.handler.sendEmptyMessageDelayed(WRITE2DISK, config.getFirstDelay()); }
    private void scheduleUpload() { this.handler.sendEmptyMessageDelayed(UPLOAD, config.getInterval()); }

    /**
     * Runs only on the handler thread and never re-entrantly. The swap happens under the object
     * lock so writers move to the empty buffer at once, while the full one is written outside the
     * lock. An exclusive file lock is held during the write. The buffer is cleared even when the
     * file cannot be opened or the write fails, so those lines are dropped rather than retried.
     */
    private void flushBuffers() {
        if (Thread.currentThread() != thread || flushing)
            return;
        flushing = true;
        FileLock flock = null;

        // switch the write to the other buffer
        synchronized (this) {
            if (writeBuffer == bufferOne) {
                writeBuffer = bufferTwo;
                flushingBuffer = bufferOne;
            } else {
                writeBuffer = bufferOne;
                flushingBuffer = bufferTwo;
            }
        }

        // write out the old buffer, should blocks during IO
        try {


            FileOutputStream fos = this.openFile();
            if (fos != null) {
                flock = fos.getChannel().lock();
                OutputStreamWriter w = new OutputStreamWriter(fos);
                flushingBuffer.flushTo(w, this.charBuffer);
            }
        }

        catch(Exception e){
            android.util.Log.e("FileTracer", "flushBuffer fail!", e);
        }

        finally{
            if (flock != null) {
                try{
                    flock.release();
                }

                catch(Exception e) { }
            }

            flushingBuffer.clear();
        }

        flushing = false;
    }

    /**
     * Returns the stream to append to, or null to skip this flush. On first use this.logfile is
     * null, so the file from the config is opened. If the current file was deleted or became
     * unwritable, the directory moves to the files dir when external storage is in use but
     * unmounted, or when write permission is not granted. Below Android 6.0 the result is forced
     * to -1, so the move always happens there. A changed file closes the old stream and opens the
     * new one in append mode.
     */
    private FileOutputStream openFile(){
        boolean fileChanged = false;
        File logfile = config.getStatisticsFile();
        if (this.logfile != null && (!this.logfile.exists() || !this.logfile.canWrite())) {
            // below Android 6.0 the permission is treated as not granted
            int grantResult = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? ServiceLocator.getActivity().checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                    : -1;
            if ((StatisticsBase.isUsingExternalStorage() && StatisticsBase.getExternalStorageInfo() == null) || PackageManager.PERMISSION_GRANTED != grantResult) {
                config.setDir(ServiceLocator.getFilesDir());
                logfile = config.getStatisticsFile();
                StatisticsBase.switchToInternalStorage();
            }

            fileChanged = true;
        }

        // should not allocate more data, leave files intact
        if (this.logfile != null && this.logfile.length() > config.getMaxBytes())
            return null;

        // The volume in use must keep at least sizeThreshold (16 MiB) free. A volume whose info is
        // null is not checked.
        if (StatisticsBase.useExternalStorage) {
            StorageInfo infoExternalStorage = StatisticsBase.getExternalStorageInfo();
            if (infoExternalStorage != null)
                if (infoExternalStorage.getFreeBytes() < StatisticsBase.sizeThreshold)
                    return null;
        } else {
            StorageInfo infoInternalStorage = StatisticsBase.getInternalStorageInfo();
            if (infoInternalStorage != null)
                if (infoInternalStorage.getFreeBytes() < StatisticsBase.sizeThreshold)
                    return null;
        }

        // close old stream if logfile has changed
        if (fileChanged || (logfile != null && !logfile.equals(this.logfile))) {
            this.logfile = logfile; // this expression would affect new file stream to be opened
            try {
                if (this.outputStream != null) {
                    this.outputStream.flush();
                    this.outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                this.outputStream = new FileOutputStream(this.logfile, true);
            } catch (IOException e) {
                return null;
            }
        }

        return this.outputStream;
    }

    public final FileTracerConfig getConfig() { return config; }

    /**
     * Converts the event to a JSON line and appends it, with size counted in chars. Once the
     * buffer holds at least bufferSize chars, any pending delayed flush is replaced by an
     * immediate one.
     */
    @Override
    protected final void write(String key, String value, final Map context) {
        final EventEntry entry = new EventEntry(key, value, context);
        final String line = entry.toJsonLine();
        synchronized (this) {
            writeBuffer.append(line);
        }

        if (writeBuffer.getSize() >= config.getBufferSize()) {
            if (this.handler.hasMessages(WRITE2DISK))
                this.handler.removeMessages(WRITE2DISK);
            this.handler.sendEmptyMessage(WRITE2DISK);
        }
    }

    /**
     * Removing a pending UPLOAD first merges repeated requests into one immediate upload.
     */
    public final void requestUpload() {
        if (this.handler.hasMessages(UPLOAD))
            this.handler.removeMessages(UPLOAD);
        this.handler.sendEmptyMessage(UPLOAD);
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WRITE2DISK:
                // While uploading, this message neither flushes nor reschedules. Periodic flushing
                // resumes only when write posts a new WRITE2DISK after the buffer fills.
                if (!uploading) {
                    flushBuffers();
                    scheduleFlush();
                }
                break;

            case UPLOAD:
                if (uploading) {
                    // 已经在上传过程中，忽略
                    Log.i("FileTracer", "uploading the statistics log");
                    break;
                }

                // Flushes first so the file holds every buffered line. The upload starts only when
                // the statistics file or the crash file has content, and StatisticsUploader.start
                // receives this handler. The next periodic upload is scheduled either way.
                uploading = true;
                flushBuffers();
                File crashLogFile = CrashHandler.getInstance().getCrashFile();
                if ((logfile != null && logfile.length() > 0) || (crashLogFile != null && crashLogFile.length() > 0))
                    StatisticsUploader.start(StatisticsUploader.baseUrl,handler);
                else
                    uploading = false;

                scheduleUpload();
                break;

            case UPLOAD_SUCCESS:
                Log.i("FileTracer", "upload the statistics log success!!!");
                uploading = false;
                // After a successful upload both files are deleted. Nulling logfile makes the next
                // openFile treat the config file as new and open a fresh stream.
                if (logfile != null) {
                    logfile.delete();
                    logfile = null;
                }

                crashLogFile = CrashHandler.getInstance().getCrashFile();
                if (crashLogFile != null)
                    crashLogFile.delete();
                break;

            case UPLOAD_FAIL:
                Log.e("FileTracer", "upload the statistics fail!!!");
                uploading = false;
                break;
        }

        return true;
    }
}
