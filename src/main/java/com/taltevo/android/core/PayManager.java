package com.taltevo.android.core;

import android.os.Handler;
import android.widget.Toast;

import com.iapppay.fastpay.ui.VerificationCodeActivity;

/** The one-key pay SMS code step; there is no pay server here, so its requests are not sent. */
final class PayManager {
    static final PayManager instance = new PayManager();
    static PayResultCallback payCallback;

    void complete() {
    }

    void reset() {
    }

    static void continuePay(VerificationCodeActivity activity, VerifyCodeHandler handler) {
    }

    static void requestVerifyCode(VerificationCodeActivity activity, Handler handler) {
    }

    static void submitElements(VerificationCodeActivity activity, String step,
            com.iapppay.c.a.c.a[] elements, Handler handler) {
    }

    static void showError(VerificationCodeActivity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }
}
