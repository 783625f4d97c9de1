/*
 * Signs in with the QQ SDK. startAuth opens QQ's login, and the result comes back through
 * onActivityResult to authListener, which saves the token and asks for the user's profile.
 * userInfoListener then passes the nickname and avatar to fetchUserInfo, which binds the account
 * on the server. Every cancel, error or bad reply ends in onAuthFailed. Unlike the Weibo and
 * WeChat logins, a stored token is never reused here; each login asks QQ again.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.content.Intent;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.taltevo.android.App;
import com.taltevo.android.model.type.AuthType;

import org.json.JSONException;
import org.json.JSONObject;

public class QqLogin extends BaseLogin {

    private Tencent tencent;
    private Activity activity;

    public QqLogin( Activity activity, LoginListener listener) {
        super(AuthType.QQ, listener);
        this.activity = activity;
        String appId = "YOUR_QQ_APP_ID";
        tencent = Tencent.createInstance(appId, activity.getApplicationContext());
        // The Tencent instance is also published on App, so other code can use the same session.
        App.getInstance().tencent=tencent;


    }

    /**
     * The hosting activity must forward its onActivityResult here; without it, authListener never
     * receives the login result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, authListener);
    }

    @Override
    public void startAuth() {
        // The scope string asks for basic and simple user-info access.
        tencent.login(activity, "get_user_info,get_simple_userinfo",authListener);

    }

    private IUiListener authListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            // A reply that is not a JSON object is logged, and neither the success nor the failure
            // callback runs.
            if (!(o instanceof JSONObject)) {
                Logger.info("QQ.onComplete: !(o instanceof JSONObject)");
                return;
            }

            JSONObject json = (JSONObject) o;
            AuthToken authToken = new AuthToken();
            authToken.openId= json.optString("openid");
            authToken.accessToken = json.optString("access_token");
            authToken.expiresIn = json.optLong("expires_in");
            // expires_in is in seconds: for example, 7776000 becomes 7,776,000,000 ms added to the
            // current time.
            authToken.expireTime = System.currentTimeMillis() + authToken.expiresIn * 1000;
            saveToken(authToken);
            // The token is saved before the profile request, so it is stored even if that request
            // fails.
            requestUserInfo(authToken);


        }

        @Override
        public void onCancel() {
            Logger.info("QQ.authToken.cancel");
            onAuthFailed();
        }

        @Override
        public void onError(UiError e) {

            Logger.debug("QQ.authToken.err: %d|%s|%s", e.errorCode, e.errorMessage, e.errorDetail);
            onAuthFailed();

        }
    };

    /**
     * Sets openid and token on the shared Tencent instance and on a new QQToken, then fetches the
     * profile with UserInfo.
     */
    void requestUserInfo(AuthToken authToken){
        String expiresIn=String.valueOf(authToken.expiresIn);
        tencent.setOpenId(authToken.openId);
        tencent.setAccessToken(authToken.accessToken, expiresIn);
        QQToken qqToken = new QQToken("YOUR_QQ_APP_ID");
        qqToken.setOpenId(authToken.openId);
        qqToken.setAccessToken(authToken.accessToken, expiresIn);
        UserInfo info = new UserInfo(App.getInstance(), qqToken);
        info.getUserInfo(userInfoListener);

    }

    private IUiListener userInfoListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            // A null reply returns without any callback.
            if (o != null) {
                if (o instanceof JSONObject) {
                    JSONObject response = (JSONObject) o;
                    try {
                        int ret = response.getInt("ret");
                        // ret -1 is treated as a failed request; any other value goes on to read
                        // the profile.
                        if (ret == -1) {
                            DebugLog.logError("QQ登录的ret = -1,qq登录return");
                            onAuthFailed();
                            return;
                        }

                        DebugLog.logError("qq登录获取信息成功:"+o.toString());
                        // The openid comes from the Tencent instance, which requestUserInfo set
                        // just before.
                        fetchUserInfo(tencent.getOpenId(),response, "nickname", "figureurl_qq_2");
                    } catch (JSONException e) {
                        onAuthFailed();
                    }

                } else {
                    onAuthFailed();
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            DebugLog.logError("qq登录回调onError");
            onAuthFailed();
        }

        @Override
        public void onCancel() {
            DebugLog.logError("qq登录回调onCancel");
            onAuthFailed();
        }
    };

   
}
