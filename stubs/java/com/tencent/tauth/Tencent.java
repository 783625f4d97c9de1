// Stand-in for the QQ SDK's Tencent: no QQ client; login answers with this device's own identity (prefs "qq_sdk"), a share is kept in lastShare and answered done.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    public static Bundle lastShare;
    private final Context context;
    private String openId, accessToken;
    private long expiresAt;

    private Tencent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(context);
    }

    public static Tencent a(String appId, Context context) {
        return createInstance(appId, context);
    }

    /**
     * Empty in this stub, while the QQ SDK passes the returned intent on to the listener; here
     * login and shareToQQ have already answered the listener by then.
     */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
    }

    public static void a(int requestCode, int resultCode, Intent data, IUiListener listener) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }

    public boolean a() {
        return accessToken != null && expiresAt > System.currentTimeMillis();
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void a(String openId) {
        setOpenId(openId);
    }

    public void setAccessToken(String token, String expiresIn) {
        accessToken = token;
        expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public void a(String token, String expiresIn) {
        setAccessToken(token, expiresIn);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("qq_sdk", 0);
        String id = prefs.getString("id", null);
        if (id == null) prefs.edit().putString("id", id = UUID.randomUUID().toString()).apply();
        setOpenId(id.replace("-", "").toUpperCase());
        setAccessToken(UUID.nameUUIDFromBytes((id + "access").getBytes()).toString().replace("-", "").toUpperCase(), "7200");
        try {
            answer(listener, new JSONObject().put("ret", 0).put("openid", openId)
                    .put("access_token", accessToken).put("expires_in", 7200));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void a(Activity activity, String scope, IUiListener listener) {
        login(activity, scope, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastShare = params;
        answer(listener, new JSONObject());
    }

    public void a(Activity activity, Bundle params, IUiListener listener) {
        shareToQQ(activity, params, listener);
    }

    private static void answer(final IUiListener listener, final Object response) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(response));
    }
}
