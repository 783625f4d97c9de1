package com.taltevo.android.core;

import com.tallano.dabase.exception.AppException;

/**
 * ErrorCallback whose every outcome also has other names; a request calls all names of the outcome
 * (see RequestTask), so an implementation overrides whichever it likes and the rest do nothing.
 */
public interface ResponseListener<D> extends ErrorCallback<D> {

    default void onSuccess(D data) {}
    default void onResponse(D data) {}
    default void handleResult(D data) {}
    default void afterError(D data) {}

    default void onAppError(AppException error) {}
    default void onApiError(AppException error) {}
    default void onAppException(AppException error) {}
    default void handleAppError(AppException error) {}
    default void handleAppException(AppException error) {}
    default void afterError(AppException error) {}
    default void onFailure(AppException error) {}
    default void onError(AppException error) {}

    default void onFailure(Throwable error) {}
    default void handleError(Throwable error) {}
    default void onError(Throwable error) {}
}
