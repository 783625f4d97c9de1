package com.taltevo.android.core;

import android.os.Handler;

import com.iapppay.fastpay.ui.InputBankCarNoActivity;

/** The one-key bank card pay flow; there is no pay server here, so its requests are not sent. */
final class PayFlow {
    static PayResultListener resultListener;

    static void request(InputBankCarNoActivity activity, String step, com.iapppay.c.a.c.a[] elements,
            Handler handler) {
    }
}
