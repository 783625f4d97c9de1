/*
 * Receives a login failure as a numeric code and a message to display.
 */
package com.taltevo.android.core;

public interface LoginErrorCallback {
    void onLoginFailed(int errCode, String errMsg);
}
