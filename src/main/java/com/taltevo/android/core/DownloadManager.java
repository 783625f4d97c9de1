package com.taltevo.android.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into a directory with OkHttp and resumes from a partial ".temp" file through an
 * HTTP Range header. When the download is done, the temp file is renamed to the URL's last path
 * segment. The network callback runs off the main thread and reports only through
 * MessageDispatcher.postMain, with codes 3 (progress), 2 (complete) and 1 (failure). onMessage
 * then calls the listener registered for that URL. The listeners and calls maps, keyed by URL, are
 * shared between download, onMessage and cancelAll; a finished or failed download removes its URL
 * from both.
 */
public class DownloadManager implements MessageDispatcher.MessageCallback {

    /**
     * Holds the latest listener per URL. A repeat download call for a running URL replaces it, so
     * the newest listener gets the results.
     */
    private HashMap<String, DownloadListener> listeners = new HashMap<>();
    /**
     * Holds the in-flight calls per URL; an entry here is what stops a second request for the same
     * URL.
     */
    private HashMap<String, Call> calls = new HashMap<>();
    private OkHttpClient httpClient;
    /**
     * volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile DownloadManager instance;

    private DownloadManager() {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static DownloadManager getInstance() {
        if (null == instance) {
            synchronized (DownloadManager.class) {
                if (null == instance) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    private void notifyProgress(String url, int total, int progress) {
        // total and progress ride in the two int slots and the URL as the payload, matching the
        // code 3 branch in onMessage.
        MessageDispatcher.postMain(this, 3, total, progress, url);
    }

    private void notifyComplete(String url, File file) {
        DownloadTask result = new DownloadTask();
        result.url = url;
        result.file = file;
        MessageDispatcher.postMain(this, 2, result);
    }

    private void notifyFailure(String url, String message) {
        DownloadTask result = new DownloadTask();
        result.url = url;
        result.message = message;
        MessageDispatcher.postMain(this, 1, result);
    }

    @Override
    public void onMessage(int what, int total, int progress, Object message) {
        if (3==what) {
            String url = (String) message;
            DownloadListener listener = listeners.get(url);
            listener.onProgress(url, total, progress);
        } else if (1==what) {
            DownloadTask result = (DownloadTask) message;
            // Removing both the listener and the call ends this download's bookkeeping, so the
            // same URL can be downloaded again.
            DownloadListener listener = listeners.remove(result.url);
            listener.onFailure(result.url, result.message);
            calls.remove(result.url);
        } else if (2==what) {
            DownloadTask result = (DownloadTask) message;
            DownloadListener listener = listeners.remove(result.url);
            listener.onComplete(result.url, result.file);
            calls.remove(result.url);
        }
    }

    class DownloadTask {
        String url;
        String message;
        File file;

        private DownloadTask() {}
    }

    public void download(final String url, final File target, DownloadListener listener) {
        long startPoints;
        File tempFile;
        final String realName;
        int dotIndex = url.lastIndexOf(".");
        int separatorIndex = url.lastIndexOf("/") + 1;
        realName = url.substring(separatorIndex);
        String tempName = url.substring(separatorIndex, dotIndex < separatorIndex ? url.length() : dotIndex)+".temp";
        tempFile = new File(target, tempName);
        // An existing temp file's length is the byte offset to resume from. The directory is only
        // checked or created when starting fresh.
        if (tempFile.exists()) {
            startPoints = tempFile.length();
        } else {
            startPoints = 0;
            if (!target.exists()) {
                if (!target.mkdirs()) {
                    listener.onFailure(url, "Cannot create directory");
                    return;
                }
            }
        }
        LogUtil.debug("realName:%s", realName);
        LogUtil.debug("tempFile:%s", tempFile.getAbsoluteFile());
        LogUtil.debug("startPoints:%s", startPoints);
        final long finalStartPoints = startPoints;
        final File finalTempFile = tempFile;

        // Asks the server for bytes from startPoints to the end; an offset of 0 requests the whole
        // file.
        Request request = new Request.Builder().url(url).header("RANGE", "bytes=" + finalStartPoints + "-").build();
        Call call = httpClient.newCall(request);
        listeners.put(url, listener);
        // For a URL already downloading, the new request is built but never sent, so two calls
        // never write the same temp file at once.
        if (!calls.containsKey(url)) {
            calls.put(url, call);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    String message = (e==null? "Unknow":e.getMessage());
                    LogUtil.debug("onFailure:%s", message);
                    notifyFailure(url, message);
                }

                @Override
                public void onResponse(Call call, Response response) {

                    //大小
                    int totalLength;
                    ResponseBody body = response.body();

                    FileOutputStream outputStream = null;
                    InputStream is = null;
                    byte[] buff = new byte[2048];
                    int len = 0;
                    //总的读取的长度，包括开始的
                    int sum_len = (int) finalStartPoints;
                    // contentLength covers this response only, so the resume offset is added to
                    // get the full size. OkHttp gives -1 when the length is unknown.
                    totalLength = (int) (finalStartPoints+body.contentLength());
                    LogUtil.debug("total_length:%s", totalLength);
                    long lastTime = 0L;
                    int resultCode = response.code();
                    LogUtil.debug("resultCode:%s", resultCode);
                    try {
                        // 206 means the range was honoured, so bytes are appended. 200 means the
                        // server sent the whole file, so the temp file is overwritten and the
                        // counts restart from zero.
                        if (resultCode == 206) {//断点续传返回码
                            outputStream = new FileOutputStream(finalTempFile, true);
                            is = body.byteStream();
                        } else if (resultCode == 200) {
                            outputStream = new FileOutputStream(finalTempFile);
                            is = body.byteStream();
                            sum_len = 0;
                            totalLength = (int) body.contentLength();
                        } else {
                            body.close();
                            notifyFailure(url, response.message());
                            return;
                        }
                        while ((len = is.read(buff)) != -1) {
                            outputStream.write(buff, 0, len);
                            sum_len += len;
                            long now = System.currentTimeMillis();
                            // Progress is posted at most about every 100 ms. lastTime starts at 0,
                            // so the first chunk always reports.
                            if (now - lastTime > 100) {
                                notifyProgress(url, totalLength, sum_len);
                                lastTime = now;
                            }
                        }
                        outputStream.close();
                        // Nulling the stream keeps the finally block from closing it a second
                        // time.
                        outputStream = null;
                        File realFile = new File(target, realName);
                        finalTempFile.renameTo(realFile);
                        notifyComplete(url, realFile);
                        LogUtil.debug("onSuccess:%s", realFile.getAbsoluteFile());
                    } catch (Exception e) {
                        LogUtil.debug("Exception:%s", e.getMessage());
                        notifyFailure(url, e.getMessage());
                    } finally {
                        try {
                            if (outputStream != null) {
                                outputStream.close();
                            }
                            if (is != null) {
                                is.close();
                            }
                        } catch (IOException e) {
                            LogUtil.debug("Exception:%s", e.getMessage());
                        }
                    }

                }
            });
        }
    }

    public void cancelAll() {
        // OkHttp reports a cancelled call through onFailure, so each listener still gets a failure
        // through onMessage. The calls map is cleared here at once.
        for (String key : calls.keySet()) {
            calls.get(key).cancel();
        }
        calls.clear();
    }

    public interface DownloadListener {
        /**
         * @param total 总大小
         */
        void onProgress(String url, int total, int progress);

        /**
         * @param file 文件对象
         */
        void onComplete(String url, File file);

        void onFailure(String url, String error);
    }
}
