package com.taltevo.android.core;

/** Answer of a PayEco plugin request. */
interface ResponseListener2 {
    void onResult(String response);
    void onError(Exception e);
}
