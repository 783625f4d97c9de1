package com.taltevo.android.core;

/** Sends a PayEco plugin request; there is no pay server here, so nothing is sent. */
final class RequestExecutor {
    void execute(final PayRequest request, final PluginResponseListener listener) {
    }
}
