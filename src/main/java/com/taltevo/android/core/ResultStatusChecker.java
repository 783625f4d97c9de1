package com.taltevo.android.core;

import android.text.TextUtils;

/** True when an Alipay result carries no status (the pay page did not load). */
final class ResultStatusChecker {
    static boolean check(String resultStatus) {
        return TextUtils.isEmpty(resultStatus);
    }
}
