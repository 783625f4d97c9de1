package com.taltevo.android.core;

import org.json.JSONObject;

/** Callback of an iAppPay account request (bind, unbind, set password). */
interface NetworkCallback {
    void onPreExecute();
    void onPostExeute(JSONObject result);
    void onError(JSONObject result);
    void dismissPD();
}
