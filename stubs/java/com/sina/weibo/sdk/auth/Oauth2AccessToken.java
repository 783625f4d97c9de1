// Stand-in for the Weibo SDK's Oauth2AccessToken: reads uid, access_token, refresh_token and expires_in (seconds).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String uid, token, refreshToken;
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken t = new Oauth2AccessToken();
        t.uid = values.getString("uid");
        t.token = values.getString("access_token");
        t.refreshToken = values.getString("refresh_token");
        t.expiresTime = System.currentTimeMillis() + Long.parseLong(values.getString("expires_in", "0")) * 1000;
        return t;
    }

    public static Oauth2AccessToken a(Bundle values) {
        return parseAccessToken(values);
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    public boolean a() {
        return isSessionValid();
    }

    public String getUid() {
        return uid;
    }

    public String b() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String c() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
