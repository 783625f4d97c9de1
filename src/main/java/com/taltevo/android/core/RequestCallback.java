package com.taltevo.android.core;

/**
 * Listener of a self-queued request: onSuccess, onFailure(AppException), onError(Throwable).
 */
public interface RequestCallback<T> extends ResponseListener<T> {
}
