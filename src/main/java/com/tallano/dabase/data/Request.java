package com.tallano.dabase.data;

import android.net.Uri;

import com.taltevo.android.core.DataCallback;

/**
 * A request for the resource at a Uri; the DataCallback turns the raw answer (R) into the result (D).
 */
public class Request<D, R> {
    private final Uri uri;
    protected final DataCallback<D, R> dataCallback;

    public Request(Uri uri, DataCallback<D, R> dataCallback) {
        this.uri = uri;
        this.dataCallback = dataCallback;
    }

    public Uri getUri() {
        return uri;
    }

    public String getCacheKey() {
        return String.valueOf(uri);
    }
}
