package com.zypk;

/**
 * Result of an older-style request: the data, an error answered by the server, or a failure.
 */
public interface HttpCallback<T> {

    void onSuccess(T data);

    void onAppError(Throwable error);

    void onFailure(Throwable error);
}
