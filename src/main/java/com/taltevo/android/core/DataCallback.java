package com.taltevo.android.core;

import java.util.Map;

/**
 * Two roles under one type: a parser turns a raw answer R (an okhttp ResponseBody) into the result D
 * (parseResponse), and a receiver of message-channel results gets D with extras and any error
 * (onResult, onLoaded and onDataLoaded are one call under three names, each passing on to the next).
 */
public interface DataCallback<D, R> {

    default D parseResponse(R raw) throws Exception {
        throw new UnsupportedOperationException(getClass().getName());
    }

    default void onResult(D data, Map<String, Object> extras, Exception e) {
        onLoaded(data, extras, e);
    }

    default void onLoaded(D data, Map<String, Object> extras, Exception e) {
        onDataLoaded(data, extras, e);
    }

    default void onDataLoaded(D data, Map<String, Object> extras, Exception e) {
    }
}
