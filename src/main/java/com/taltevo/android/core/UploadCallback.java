package com.taltevo.android.core;

/**
 * Listener of an upload request: onSuccess, onAppError, handleError.
 */
public interface UploadCallback<T> extends ResponseListener<T> {
}
