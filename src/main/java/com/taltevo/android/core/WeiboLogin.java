/*
 * Signs in with the Weibo SDK. startAuth reuses a stored, unexpired token, or else runs SSO
 * authorization, whose listener saves the new token. Either way fetchWeiboUser reads the user's
 * profile from Weibo's users/show API and passes its name and avatar_hd fields to fetchUserInfo
 * for the server bind. Every cancel, exception or unparsable reply ends in onAuthFailed.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.taltevo.android.App;
import com.taltevo.android.model.type.AuthType;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboLogin extends BaseLogin  {
    private Activity activity;
    private AuthInfo authInfo;
    private SsoHandler ssoHandler;


    public WeiboLogin(Activity activity, LoginListener loginListener) {
        super(AuthType.WEIBO, loginListener);
        this.activity = activity;
        authInfo = new AuthInfo(this.activity, "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                "follow_app_official_microblog");
        // The SSO handler is created once with the app key, redirect URL and scope, and is reused
        // by every startAuth.
        ssoHandler = new SsoHandler(this.activity, authInfo);

    }


    @Override
    public void startAuth() {
        AuthToken authToken = readStoredToken();
        // A valid stored token skips authorization and goes straight to the profile request.
        if (authToken != null && authToken.isTokenValid()) {
            fetchWeiboUser(authToken);
        } else {
            ssoHandler.authorize(authListener);
        }
    }

    /**
     * Exposes the handler so the hosting activity can reach it.
     */
    public SsoHandler getSsoHandler() {
        return ssoHandler;
    }

    /**
     * 微博认证授权回调类。授权成功后保存 token 并获取用户信息。
     */
    private WeiboAuthListener authListener = new WeiboAuthListener() {
        @Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            // Only a valid session is saved; otherwise authorization counts as failed.
            if (accessToken.isSessionValid()) {// accessToken有效
                AuthToken authToken = new AuthToken();
                authToken.openId = accessToken.getUid();//微博OpenId
                authToken.accessToken = accessToken.getToken();//微博授权用TOKEN
                authToken.refreshToken = accessToken.getRefreshToken();
                authToken.expireTime=System.currentTimeMillis()+authToken.expiresIn;
                // The token is saved before the profile request, so it stays stored even if that
                // request fails.
                saveToken(authToken);
                fetchWeiboUser(authToken);
            } else {
                DebugLog.logError("微博无session链接");
                onAuthFailed();
            }
        }

        @Override
        public void onCancel() {
            DebugLog.logError("微博登录onCancel");
            onAuthFailed();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Logger.error(e, "%s", e.getMessage());
            onAuthFailed();
        }
    };


    /**
     * Calls users/show.json with GET, sending the access token and uid; the reply is a JSON
     * string.
     */
    private void fetchWeiboUser(final AuthToken authToken) {
        AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(App.getInstance());
        WeiboParameters params = new WeiboParameters("YOUR_WEIBO_APP_KEY");
        params.put("access_token", authToken.accessToken);
        params.put("uid", authToken.openId);
        weiboRunner.requestAsync("https://api.weibo.com/2/users/show.json", params,
                "GET", new RequestListener() {
                    @Override
                    public void onComplete(String s) {
                        DebugLog.logError("微博登陆回调成功"+ s);
                        try {

                            JSONObject json = new JSONObject(s);
                            // The name and avatar_hd keys give the nickname and avatar that are
                            // sent to the server.
                            fetchUserInfo(authToken.openId, json, "name", "avatar_hd");
                        } catch (JSONException e) {
                            Logger.error(e, "%s", e.getMessage());
                            onAuthFailed();
                        }
                    }

                    @Override
                    public void onWeiboException(WeiboException e) {
                        Logger.error(e, "%s", e.getMessage());
                        onAuthFailed();
                    }
                });

    }

}
