// Stand-in for the iAppPay payment SDK's entry point: no SDK runs here, so every payment ends unpaid.
package com.iapppay.sdk.main;

import android.app.Activity;

import com.iapppay.interfaces.callback.IPayResultCallback;

public class IAppPay {
    /**
     * Status given to the pay callback: 2, the SDK's "user cancelled" (its cashier's cancel listeners),
     * which the app treats as not paid (RechargeActivity toasts the text, no server check).
     */
    static int payStatus = 2;

    public static void init(Activity activity, int orientation, String appId) {
    }

    public static void startPay(Activity activity, String params, IPayResultCallback callback) {
        callback.onPayResult(payStatus, "", payStatus == 2 ? "用户取消" : "");
    }
}
