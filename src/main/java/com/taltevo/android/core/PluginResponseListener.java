package com.taltevo.android.core;

/** Answer of a PayEco plugin request. */
interface PluginResponseListener {
    void onResult(String response);
    void onError(Exception e);
}
