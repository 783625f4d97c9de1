// Stand-in for the iAppPay payment SDK's pay screen base (decompiled accessors only).
package com.iapppay.ui.activity;

import com.iapppay.fastpay.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class PayBaseActivity extends BaseActivity {
    public Map<String, Boolean> a = new HashMap<String, Boolean>();
    public static void a(PayBaseActivity activity, int code, String title, String content) {}
    public static void a(PayBaseActivity activity, int payType, String title, String smsCode, boolean retry, boolean check) {}
    public void a(boolean bind, int payType) {}
    public void finishAndCallBack(int code, String title, String content) {}
    public void finishFullPyaHubAndCallBack(int code, String title, String content) {}
}
