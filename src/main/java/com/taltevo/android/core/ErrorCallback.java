package com.taltevo.android.core;

import com.tallano.dabase.exception.AppException;

/**
 * Receives the outcome of a request on the main thread: the result, an error code from the server,
 * or a transport failure.
 */
public interface ErrorCallback<D> {

    void onSuccess(D data);

    void onAppError(AppException error);

    void onFailure(Throwable error);
}
