package com.taltevo.android.core;

/**
 * Listener of a list loader (PagedListRequest). A loaded page is reported under every success name, a
 * failure under every error name; implementations override the names they use.
 */
public interface ListCallback {

    default void onSuccess() {}
    default void onLoaded() {}
    default void onComplete() {}
    default void onLoadComplete() {}
    default void afterError() {}
    default void onDataChanged() {}

    default void onError(Throwable error) {}
    default void handleError(Throwable error) {}
    default void onLoadError(Throwable error) {}
}
