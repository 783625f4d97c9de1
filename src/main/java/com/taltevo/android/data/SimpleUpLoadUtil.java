/*
 * Uploads local files to Qiniu storage and lets an interrupted upload resume for up to a day.
 * upload() creates or reuses an UploadTask, persists a taskId::storageKey record in preferences,
 * fetches an upload token from the given URI, then hands the task to the Qiniu UploadManager.
 * Progress, cancellation and completion callbacks look the task up again by taskId in the shared
 * tasks map. The FileRecorder keeps resume state on external storage, while the preferences
 * records let a new instance restore each taskId's storage key, so the same key is used again.
 * Records older than 24 hours are dropped at startup.
 */
package com.taltevo.android.data;

import android.net.Uri;
import android.os.Environment;
import android.text.format.DateFormat;

import com.tallano.dabase.exception.AppException;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.taltevo.android.App;
import com.taltevo.android.model.MemberBean;
import com.taltevo.android.model.UploadTokenBean;
import com.taltevo.android.model.parser.UploadTokenParser;
import com.taltevo.android.core.ApiRequest;
import com.taltevo.android.core.ApiRequests;
import com.taltevo.android.core.ConfigPreferences;
import com.taltevo.android.core.Logger;
import com.taltevo.android.core.ResponseListener;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class SimpleUpLoadUtil {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private static volatile SimpleUpLoadUtil instance;
    /**
     * Preferences key holding every persisted record as one concatenated string.
     */
    private final String storeKey = "upload_datas";
    private UploadManager uploadManager;
    /**
     * Tasks keyed by taskId; restored tasks carry only taskId and storageKey until upload() fills
     * in params and listener.
     */
    private HashMap<String, UploadTask> tasks;
    /**
     * A record is taskId + "::" + storageKey + "&&&", appended one after another; both separators
     * are also used as split() patterns, where they match literally.
     */
    private final String fieldSeparator = "::";
    private final String recordSeparator = "&&&";

    private SimpleUpLoadUtil() {
        // tasks must exist before restoreRecords, which puts into it.
        initManager();
        tasks = new HashMap<>();
        restoreRecords();
    }

    public static SimpleUpLoadUtil getInstance() {
        if (instance == null) {
            synchronized (SimpleUpLoadUtil.class) {
                if (instance == null) {
                    instance = new SimpleUpLoadUtil();
                }
            }
        }
        return instance;
    }

    private void initManager() {
        // Resume state lives under taltevo/upload on external storage; if FileRecorder cannot be
        // created, the exception is only printed and a null recorder goes into the configuration.
        File fileDir = new File(Environment.getExternalStorageDirectory(), "taltevo/upload");
        FileRecorder recorder = null;
        try {
            recorder = new FileRecorder(fileDir.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Recorder entry name is the storage key, then "_._", then the file's absolute path
        // reversed; for key k and path /a/b.jpg it is k_._gpj.b/a/, so the same key and file give
        // the same entry.
        KeyGenerator keyGen = new KeyGenerator() {
            @Override
            public String gen(String key, File file) {
                return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
            }
        };
        // Uploads go to the single host from ApiRequests.getUploadHost(), over HTTPS only when
        // API_HOST starts with "https".
        Configuration c = new Configuration.Builder()
            .zone(new FixedZone(new String[]{ApiRequests.getUploadHost()}))
            .useHttps(ApiRequests.API_HOST.startsWith("https"))
            .recorder(recorder, keyGen)
            .build();
        uploadManager = new UploadManager(c);
    }

    private void restoreRecords() {
        String records = loadRecords();
        int pos = records.length();
        if (pos > 0) {
            // Drops the trailing "&&&" before splitting so split yields no empty last item:
            // "f::D/7_5000.jpg&&&" becomes "f::D/7_5000.jpg".
            pos = pos - recordSeparator.length();
            final String trimmedRecords = pos > 0 ? records.substring(0, pos) : records;
            String[] items = trimmedRecords.split(recordSeparator);

            long now = System.currentTimeMillis();
            for (int i = 0, len = items.length; i < len; ++i) {
                String item = items[i];
                // The timestamp comes from buildKey's format: for key D/7_5000.jpg, the text after
                // the last '/' is 7_5000.jpg, its last '_' part is 5000.jpg, and the part before
                // the first '.' parses to 5000; a key without member id, D/5000.jpg, parses the
                // same.
                String[] arr = item.split(fieldSeparator);
                String taskId = arr[0];
                String storageKey = arr[1];

                // validate key
                arr = storageKey.substring(storageKey.lastIndexOf('/') + 1).split("_");
                arr = arr[arr.length - 1].split("\\.");
                long timestamp = Long.parseLong(arr[0]);
                long diff = now - timestamp;
                // 24 * 60 * 60 * 1000 = 86,400,000 ms; younger records become tasks so a later
                // upload() with the same taskId reuses the key, older ones are deleted from
                // preferences.
                if (diff < 24 * 60 * 60 * 1000) {
                    // add task
                    UploadTask task = new UploadTask();
                    task.taskId = taskId;
                    task.storageKey = storageKey;

                    tasks.put(task.taskId, task);
                } else {
                    // expired
                    removeRecord(taskId, storageKey);
                }
            }
        }
    }

    /**
     * UploadOptions gets the x:-prefixed params, no mime type and CRC checking off; both callbacks
     * look the task up by taskId on every call, so they see the listener and cancelled flag set by
     * a later upload() or cancel().
     */
    private UploadOptions createOptions(final String taskId, RequestParams params) {
        return new UploadOptions(params, null, false,
            new UpProgressHandler() {
                @Override
                public void progress(String storageKey, double percent) {
                    UploadTask task = SimpleUpLoadUtil.this.tasks.get(taskId);
                    // Progress for a task already removed from the map is ignored.
                    if (task != null) {
                        task.listener.onProgress(taskId, percent);
                    }
                }
            },
            new UpCancellationSignal() {
                @Override
                public boolean isCancelled() {
                    UploadTask task = SimpleUpLoadUtil.this.tasks.get(taskId);
                    return task.cancelled;
                }
            });
    }

    /**
     * Appends one record without checking whether the same record is already stored.
     */
    private void saveRecord(String taskId, String storageKey) {
        String records = loadRecords();
        String record = taskId + fieldSeparator + storageKey + recordSeparator;
        ConfigPreferences.putString(App.getInstance(), storeKey, records + record);
    }

    private String loadRecords() {
        return ConfigPreferences.getString(App.getInstance(), storeKey, "");
    }

    /**
     * Drops the task from memory and its record from preferences, ending its resume across
     * restarts.
     */
    private void removeTask(String taskId) {
        UploadTask task = tasks.remove(taskId);
        removeRecord(task.taskId, task.storageKey);
    }

    /**
     * Deletes by exact text match, so every copy of this exact record is removed and the other
     * records stay in place.
     */
    private void removeRecord(String taskId, String storageKey) {
        String records = loadRecords();
        String record = taskId + fieldSeparator + storageKey + recordSeparator;
        ConfigPreferences.putString(App.getInstance(), storeKey, records.replace(record, ""));
    }

    private void startUpload(UploadTask task) {
        UploadOptions options = createOptions(task.taskId, task.params);
        UpCompletionHandler justSave = createCompletionHandler(task.taskId);
        // taskId is passed to UploadManager.put as the local file path, together with the storage
        // key and the token fetched in upload().
        uploadManager.put(task.taskId, task.storageKey, task.uploadToken, justSave, options);
    }

    private UpCompletionHandler createCompletionHandler(final String taskId) {
        return new UpCompletionHandler() {
            public void complete(String storageKey, ResponseInfo info, JSONObject response) {
                Logger.info("info:%s", info.toString());
                UploadTask task = SimpleUpLoadUtil.this.tasks.get(taskId);
                if (task != null) {
                    // A cancelled task stays in the map and in preferences, so calling upload()
                    // again with the same taskId continues under the same storage key.
                    if (info.isCancelled()) {
                        task.listener.onCancelled(taskId);
                    } else {
                        // remove taskId
                        removeTask(taskId);
                        if (info.isOK()) {
                            task.listener.onSuccess(taskId, storageKey, response == null ? "" : response.toString());
                        } else {
                            task.listener.onFailure(taskId, info.statusCode, info.error);
                        }
                    }
                }
            }
        };
    }

    /**
     * Returns the suffix from the last dot, dot included: /x/a.jpg gives .jpg, a path with no dot
     * gives an empty string.
     */
    private String getExtension(String url) {
        int lastDot = url.lastIndexOf(".");
        return lastDot > -1 ? url.substring(lastDot) : "";
    }

    /**
     * Only sets the flag; the upload stops when the library next polls isCancelled, and the
     * completion handler then reports onCancelled. Returns false for an unknown taskId.
     */
    public boolean cancel(String taskId) {
        boolean ret = false;
        if (tasks.containsKey(taskId)) {
            UploadTask task = tasks.get(taskId);
            task.cancelled = true;
            ret = true;
        }
        return ret;
    }

    /**
     * Builds yyMM + "/" + memberId + "_" + currentMillis + extension, or without the member part
     * when no member is logged in; member 7 at millis 5000 uploading /x/a.jpg gives
     * <yyMM>/7_5000.jpg. restoreRecords relies on the millis being the last '_' part before the
     * extension.
     */
    private String buildKey(String url) {
        long time = System.currentTimeMillis();
        String format = DateFormat.format("yyMM", time).toString();
        String key = format + "/";
        MemberBean member = App.getInstance().getMember();
        if (member != null) {
            key += member.getMid() + "_" + time + getExtension(url);
        } else {
            key += time + getExtension(url);
        }
        return key;
    }

    /**
     * taskId doubles as the local file path, feeding both the key's extension and
     * UploadManager.put. A known taskId, live or restored, keeps its storage key; a new one gets a
     * key that is persisted before the token request, so the record survives even if the process
     * ends mid-upload.
     */
    public void upload(Uri uri, final String taskId, RequestParams params,
        final UploadListener listener) {
        UploadTask task;
        if (tasks.containsKey(taskId)) {
            task = tasks.get(taskId);
        } else {
            task = new UploadTask();
            task.taskId = taskId;
            task.storageKey = buildKey(task.taskId);
            saveRecord(taskId, task.storageKey);
            tasks.put(taskId, task);
        }
        // params, cancelled and listener are reset on every call, which also revives a previously
        // cancelled task.
        task.params = params;
        task.cancelled = false;
        task.listener = listener;
        Logger.info("util_start_key:%s", task.storageKey);

        final UploadTask current = task;
        // The token endpoint receives the storage key as the key query parameter.
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("key", task.storageKey);
        ApiRequest<UploadTokenBean> request =
            new ApiRequest<UploadTokenBean>(builder.build(), new UploadTokenParser(),
                new ResponseListener<UploadTokenBean>() {
                    @Override
                    public void onResponse(UploadTokenBean uploadTokenBean) {
                        Logger.info("util_token_key:%s", current.storageKey);
                        if (uploadTokenBean != null) {
                            current.listener.onStart(current.taskId, current.storageKey);
                            current.uploadToken = uploadTokenBean.getUploadToken();
                            String vc = uploadTokenBean.getVc();
                            String ts = uploadTokenBean.getTs();
                            // vc and ts from the token response are sent as the custom variables
                            // x:vc and x:ts; when params is null they are not sent.
                            if (current.params != null) {
                                current.params.put("vc", vc);
                                current.params.put("ts", ts);
                            }
                            startUpload(current);
                        } else if (current.listener != null) {
                            current.listener.onFailure(current.taskId, -3, "the token is null");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (current.listener != null) {
                            // Failure codes: -3 for a null token, -1 for a null throwable and 666
                            // for any other throwable, with its message.
                            int errCode = throwable == null ? -1 : 666;
                            String errMsg =
                                throwable == null ? "Unkonw error" : throwable.getMessage();
                            current.listener.onFailure(current.taskId, errCode, errMsg);
                        }
                    }

                    @Override
                    public void onAppException(AppException exp) {
                        if (current.listener != null) {
                            // Server-side app exceptions go to onTokenError instead of onFailure,
                            // with the exception's own code, or -2 when it is null.
                            int errCode = exp == null ? -2 : exp.getErrCode();
                            String errMsg = exp == null ? "Unkonw error" : exp.getErrMsg();
                            current.listener.onTokenError(current.taskId, errCode, errMsg);
                        }
                    }
                });
        // Caching is off so each call requests a new token.
        request.setShouldCache(false);
        App.getInstance().getRequestQueue().add(request);
    }

    /**
     * Per-task state shared between upload() and the Qiniu callbacks; cancelled is read by the
     * cancellation signal.
     */
    class UploadTask {
        String taskId;
        String storageKey;
        String uploadToken;
        RequestParams params;
        boolean cancelled;
        UploadListener listener;
    }

    public interface UploadListener {
        void onStart(String taskId, String key);

        void onSuccess(String taskId, String key, String response);

        void onProgress(String taskId, double percent);

        void onFailure(String taskId, int errCode, String errMsg);

        void onCancelled(String taskId);

        void onTokenError(String taskId, int errCode, String errMsg);
    }

    /**
     * Prefixes every key with "x:", the Qiniu custom-variable prefix, so put("vc", v) stores the
     * value under x:vc.
     */
    public static class RequestParams extends HashMap<String, String> {
        @Override
        public String put(String key, String value) {
            return super.put("x:" + key, value);
        }
    }
}
