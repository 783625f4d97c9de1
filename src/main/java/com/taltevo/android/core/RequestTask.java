package com.taltevo.android.core;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tallano.dabase.data.Request;
import com.tallano.dabase.exception.AppException;

import java.util.Map;

/**
 * One request that can be started once: D is the result, R the raw answer the parser reads. The
 * outcome reaches the ErrorCallback on the main thread; a ResponseListener hears every name of it.
 */
public abstract class RequestTask<D, R> extends Request<D, R> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final ErrorCallback<D> errorCallback;
    protected Map<String, String> headers;
    protected boolean shouldCache = true;
    private volatile boolean canceled;

    public RequestTask(Uri uri, DataCallback<D, R> dataCallback, ErrorCallback<D> errorCallback) {
        super(uri, dataCallback);
        this.errorCallback = errorCallback;
    }

    /** Sends the request; the answer comes back through deliver. */
    public abstract void start();

    /** Extra headers sent with this request (values are sent percent-encoded). */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /** false asks the server and proxies for a fresh answer (Cache-Control: no-cache). */
    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    public void setUseCache(boolean useCache) {
        setShouldCache(useCache);
    }

    /** Requests show no loading dialog of their own, so there is nothing to turn off. */
    public void setShowLoading(boolean showLoading) {
    }

    /** The answer of a cancelled request is dropped. */
    public void cancel() {
        canceled = true;
    }

    protected void deliver(final D data, final Throwable error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (canceled || errorCallback == null) return;
                ResponseListener<D> l = errorCallback instanceof ResponseListener ? (ResponseListener<D>) errorCallback : null;
                if (error == null) {
                    errorCallback.onSuccess(data);
                    if (l != null) { l.onResponse(data); l.handleResult(data); l.afterError(data); }
                } else if (error instanceof AppException) {
                    AppException e = (AppException) error;
                    errorCallback.onAppError(e);
                    if (l != null) {
                        l.onApiError(e); l.onAppException(e); l.handleAppError(e); l.handleAppException(e);
                        l.afterError(e); l.onFailure(e); l.onError(e);
                    }
                } else {
                    Logger.error(error, "request failed: %s", getUri());
                    errorCallback.onFailure(error);
                    if (l != null) { l.handleError(error); l.onError(error); }
                }
            }
        });
    }
}
