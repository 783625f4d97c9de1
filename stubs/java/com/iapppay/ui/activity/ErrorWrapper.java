// Stand-in for the iAppPay payment SDK's error dialog helper; shows nothing.
package com.iapppay.ui.activity;

import android.app.Activity;

public class ErrorWrapper {
    public static ErrorWrapper init(Activity activity) { return new ErrorWrapper(); }
    public void onWrapper(int code, String msg) {}
}
