/*
 * Receives a payment outcome as a result code, normally one of these four, plus the SDK's result
 * text.
 */
package com.taltevo.android.core;

public interface PayCallback {
    int RESULT_CODE_CANCEL = 0;
    int RESULT_CODE_IN_PROGRESS = 1;
    int RESULT_CODE_SUCCESS = 2;
    int RESULT_CODE_FAIL = 3;

    void onResult(int resultCode, String resultInfo);
}
