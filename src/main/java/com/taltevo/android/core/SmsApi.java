package com.taltevo.android.core;

import android.app.Activity;

import com.iapppay.interfaces.network.framwork.Response;

/** SMS code and account requests of the iAppPay account screens; there is no account server here, so none is sent. */
final class SmsApi {
    private static final SmsApi instance = new SmsApi();
    String phoneNumber;

    static SmsApi getInstance() {
        return instance;
    }

    void sendCode(Activity activity, SmsCallback callback) {
    }

    interface SmsCallback {
        void onResult(int code, String desc);
    }

    static class BaseCallback {
        BaseCallback(Activity activity) {
        }

        void onResponse(int resultCode, String msg, String extra1, String extra2, Response entity) {
        }
    }
}
