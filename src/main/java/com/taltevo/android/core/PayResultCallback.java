package com.taltevo.android.core;

/** Result of the one-key pay flow. */
interface PayResultCallback {
    void onPaySuccess();
    void onPayFailure();
    void onPayExit();
}
