// Stand-in for the iAppPay payment SDK's SMS pay callback.
package com.iapppay.sms.callback;

public interface PayCallback {
    void callbackHandler(boolean success, int code, String orderId, String errorCode, String errorMsg);
}
