package com.taltevo.android.core;

import android.net.Uri;

import com.tallano.dabase.exception.AppException;
import com.taltevo.android.App;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * A list loaded page by page (query pn, 1-based) from one Uri. A page shorter than the Uri's ps (or
 * any page when the Uri has no ps) is the last. The callback (setCallback / setLoadListener) and the
 * adapter's callback (setListCallback) hear each loaded page and each failure.
 */
public abstract class PagedListRequest<D> implements ErrorCallback<List<D>> {
    private final App app;
    private final Uri uri;
    protected final DataCallback<List<D>, ResponseBody> dataCallback;
    protected RequestTask<List<D>, ResponseBody> currentTask;
    private final List<D> items = new ArrayList<>();
    private ListCallback callback;
    private ListCallback listCallback;
    private ListCallback loadListener;
    private int page;
    private int loadingPage = 1;
    private boolean hasMore = true;

    public PagedListRequest(App app, Uri uri, DataCallback<List<D>, ResponseBody> dataCallback) {
        this(app, uri, dataCallback, true, false);
    }

    /** The flags (cache hints) have no use here; every list pages. */
    public PagedListRequest(App app, Uri uri, DataCallback<List<D>, ResponseBody> dataCallback, boolean unused, boolean unused2) {
        this.app = app;
        this.uri = uri;
        this.dataCallback = dataCallback;
    }

    public abstract RequestTask<List<D>, ResponseBody> createRequest(String url);

    private void request(int pn) {
        if (currentTask != null) currentTask.cancel();
        loadingPage = pn;
        currentTask = createRequest(UrlBuilder.withPageNumber(uri, pn).toString());
        app.getRequestQueue().add(currentTask);
    }

    /** Loads the first page (the Uri's pn, else 1), or the next one while there are more; nothing while a page loads. */
    public void load() {
        if (currentTask == null && (page == 0 || hasMore)) request(page == 0 ? UrlBuilder.pageNumber(uri) : page + 1);
    }

    public void resume() {
        load();
    }

    /** Loads the first page again; the items are replaced when it arrives. */
    public void refresh() {
        request(1);
    }

    public void reload() {
        refresh();
    }

    public void execute() {
        refresh();
    }

    public void startLoad() {
        refresh();
    }

    /** Asks again for the page that failed last. */
    public void retry() {
        request(loadingPage);
    }

    public void setCallback(ListCallback callback) {
        this.callback = callback;
    }

    public void setLoadListener(ListCallback callback) {
        this.loadListener = callback;
    }

    public void setListCallback(ListCallback listCallback) {
        this.listCallback = listCallback;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public int getCount() {
        return items.size();
    }

    public int size() {
        return items.size();
    }

    public D getItem(int position) {
        return items.get(position);
    }

    public D get(int position) {
        return items.get(position);
    }

    public List<D> getItems() {
        return items;
    }

    /** Forgets the items and pages (callbacks stay), so the next load starts at page 1. */
    public void reset() {
        if (currentTask != null) currentTask.cancel();
        currentTask = null;
        items.clear();
        page = 0;
        loadingPage = 1;
        hasMore = true;
        if (listCallback != null) listCallback.onDataChanged();
    }

    /** Stops loading and drops the items and callbacks. */
    public void releaseAll() {
        if (currentTask != null) currentTask.cancel();
        reset();
        callback = null;
        listCallback = null;
        loadListener = null;
    }

    public void release() {
        releaseAll();
    }

    public void destroy() {
        releaseAll();
    }

    @Override
    public void onSuccess(List<D> data) {
        currentTask = null;
        if (loadingPage == 1) items.clear();
        page = loadingPage;
        if (data != null) items.addAll(data);
        int ps = UrlBuilder.pageSize(uri);
        hasMore = data != null && ps > 0 && data.size() >= ps;
        for (ListCallback c : new ListCallback[]{listCallback, callback, loadListener}) {
            if (c == null) continue;
            c.onDataChanged(); c.onSuccess(); c.onLoaded(); c.onComplete(); c.onLoadComplete(); c.afterError();
        }
    }

    @Override
    public void onAppError(AppException error) {
        onError(error);
    }

    @Override
    public void onFailure(Throwable error) {
        onError(error);
    }

    protected void onError(Throwable error) {
        currentTask = null;
        for (ListCallback c : new ListCallback[]{listCallback, callback, loadListener}) {
            if (c == null) continue;
            c.onError(error); c.handleError(error); c.onLoadError(error);
        }
    }
}
