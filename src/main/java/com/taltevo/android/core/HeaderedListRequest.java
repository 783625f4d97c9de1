package com.taltevo.android.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.tallano.dabase.exception.AppException;
import com.taltevo.android.App;
import com.taltevo.android.activity.LoginActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Extends the paged list request so that each page's ApiRequest carries the caller's extra headers
 * and cache flag. Failures pass through handleError before the base class sees them. An
 * AppException with code 1005 or 4007 shows a dialog on the current activity; dismissing it opens
 * LoginActivity and logs the app out.
 */
public class HeaderedListRequest<D> extends PagedListRequest<D> {

    private Map<String, String> headers;
    private boolean useCache = true;

    public HeaderedListRequest(App app, Uri uri, DataCallback<List<D>, ResponseBody> callback, boolean useCache) {
        super(app, uri, callback);
        this.useCache = useCache;
    }

    public HeaderedListRequest(App app, Uri uri, DataCallback<List<D>, ResponseBody> callback, boolean useCache, boolean useCache1) {
        super(app, uri, callback, useCache1, false);
        this.useCache = useCache;
    }

    private void handleError(Throwable e) {
        if (e!=null && (e instanceof AppException)) {
            final AppException error = (AppException) e;
            if (1005 == error.getErrCode() || 4007 == error.getErrCode()) {
                final Activity activity = App.getInstance().getCurrentActivity();
                if (activity!=null) {
                    // Login and logout happen only after the user dismisses the dialog. With no
                    // current activity, nothing is shown and no logout happens.
                    new AlertDialogBuilder(activity).setMessage(error.getErrMsg()).setConfirmText("知道了").setDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Intent toLogin = new Intent(activity, LoginActivity.class);
                            activity.startActivity(toLogin);
                            App.getInstance().logout();
                        }
                    }).show();
                }
            }
        }
    }

    public void addHeader(String k, String v) {
        // The map is created lazily, so a request with no added headers has a null map.
        if (headers==null) headers = new HashMap<>();
        headers.put(k, v);
    }

    @Override
    public RequestTask<List<D>, ResponseBody> createRequest(String url) {
        RequestTask<List<D>, ResponseBody> task = new ApiRequest<>(Uri.parse(url), dataCallback, this);
        task.setUseCache(useCache);
        // The current map, possibly null, goes to each new task.
        task.setHeaders(headers);
        return task;
    }

    @Override
    public void releaseAll() {
        super.releaseAll();
        if (headers!=null) {
            headers.clear();
            headers = null;
        }
    }

    @Override
    protected void onError(Throwable e) {
        handleError(e);
        super.onError(e);
    }

    @Override
    public void reset() {
        // Dropping the headers on reset means each new search, as in SearchHistory, starts from no
        // headers and must add its own again.
        super.reset();
        if (headers!=null) {
            headers.clear();
            headers = null;
        }
    }

    public void cancel() {
        // Does nothing while no task is held.
        if (currentTask!=null) {
            currentTask.cancel();
        }
    }
}
