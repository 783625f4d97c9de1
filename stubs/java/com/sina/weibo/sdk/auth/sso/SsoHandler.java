// Stand-in for the Weibo SDK's SsoHandler: no Weibo client; authorize answers with this device's own identity (prefs "weibo_sdk").
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
    private final Activity activity;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
    }

    /**
     * Unlike the Weibo SDK, which signs in through the Weibo client or a web page, this posts
     * onComplete with a token made from a stored UUID.
     */
    public void authorize(final WeiboAuthListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences("weibo_sdk", 0);
        String id = prefs.getString("id", null);
        if (id == null) prefs.edit().putString("id", id = UUID.randomUUID().toString()).apply();
        final Bundle values = new Bundle();
        values.putString("uid", String.valueOf(Math.abs(UUID.fromString(id).getMostSignificantBits() % 10000000000L)));
        values.putString("access_token", UUID.nameUUIDFromBytes((id + "access").getBytes()).toString().replace("-", ""));
        values.putString("refresh_token", UUID.nameUUIDFromBytes((id + "refresh").getBytes()).toString().replace("-", ""));
        values.putString("expires_in", "7200");
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(values));
    }

    public void a(WeiboAuthListener listener) {
        authorize(listener);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }
}
