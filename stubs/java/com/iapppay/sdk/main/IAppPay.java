// Stand-in for the iAppPay payment SDK's entry point: no SDK runs here, so every payment ends unpaid.
package com.iapppay.sdk.main;

import android.app.Activity;

import com.iapppay.interfaces.callback.IPayResultCallback;

public class IAppPay {
    /** Status given to the pay callback; 0 is the status PayHelper maps to "cancelled" (not paid). */
    static int payStatus = 0;

    public static void init(Activity activity, int orientation, String appId) {
    }

    public static void startPay(Activity activity, String params, IPayResultCallback callback) {
        callback.onPayResult(payStatus, null, null);
    }
}
