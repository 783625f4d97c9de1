/*
 * Signs in with WeChat from a code handed to the constructor. startAuth reuses a stored, unexpired
 * token, or else exchanges the code for a token through the server and saves it. Both paths
 * request the user's info, and userInfoListener passes the nickname and headimgurl to
 * fetchUserInfo for the server bind. A failed request in either callback ends in onAuthFailed.
 */
package com.taltevo.android.core;

import com.tallano.dabase.exception.AppException;
import com.taltevo.android.App;
import com.taltevo.android.model.type.AuthType;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinLogin extends BaseLogin {
    private String code;

    public WeixinLogin(String code, LoginListener listener) {
        super(AuthType.WEIXIN, listener);
        this.code = code;


    }

    @Override
    public void startAuth() {
        AuthToken authToken = readStoredToken();
        if (authToken != null && authToken.isTokenValid()) {
            requestWeixinUserInfo(authToken);
        } else {

            // The code is only used here, so a token reused from storage never needs it.
            App.getInstance().getRequestQueue().add(ApiRequests.requestWechatToken(code, tokenListener));
        }
    }

    private void requestWeixinUserInfo(AuthToken authToken) {
        ApiRequest<JSONObject> request = ApiRequests.requestWechatUserInfo(authToken.accessToken, authToken.openId, userInfoListener);
        App.getInstance().getRequestQueue().add(request);
    }

    /**
     * On failure these callbacks log and report the failed authorization to the error callback.
     */
    ApiCallback<JSONObject> userInfoListener = new ApiCallback<JSONObject>() {
        @Override
        public void onAppError(AppException error) {
            DebugLog.logError("get weChat info--onAppError");
            // The instanceof check is true whenever error is not null.
            if (error instanceof AppException) {
                int code = error.getErrCode();
                String msg = error.getErrMsg();
                DebugLog.logError(code + "");
                DebugLog.logError(msg);
            }
            Logger.error(error, "%s");
            onAuthFailed();
        }

        @Override
        public void handleError(Throwable err) {
            DebugLog.logError("get weChat info--onFailure");
            if (err instanceof AppException) {
                AppException error = (AppException) err;
                DebugLog.logError(error.getErrCode() + "");
                DebugLog.logError(error.getErrMsg());
            }
            Logger.error(err, "get weChat info");
            onAuthFailed();
        }

        @Override
        public void onSuccess(org.json.JSONObject object) {
            DebugLog.logError("get weChat info success:" + object);
            try {
                String infoStr = object.toString();
                // Encodes the text back to bytes with ISO-8859-1 and decodes them as UTF-8, which
                // recovers UTF-8 text that had been decoded as Latin-1.
                String cheangeTo = new String(infoStr.getBytes("ISO-8859-1"), "UTF-8");
                Logger.debug("wechatInfo cheangeTo utf-8---->" + cheangeTo);
                JSONObject jsonObject = new JSONObject(cheangeTo);
                String openId = jsonObject.getString("openid");
                fetchUserInfo(openId, jsonObject, "nickname", "headimgurl");
            } catch (Exception e) {
                Logger.error(e, "%s", e.getMessage());
            }
        }
    };

    ApiCallback<JSONObject> tokenListener = new ApiCallback<JSONObject>() {

        @Override
        public void handleError(Throwable err) {
            DebugLog.logError("获取微信token--onFailure");
            Logger.error(err, "获取微信token:%s", err.getMessage());
            onAuthFailed();
        }

        @Override
        public void onAppError(AppException error) {
            onAuthFailed();
        }

        @Override
        public void onSuccess(org.json.JSONObject object) {
            DebugLog.logError("微信获取token回调");
            try {
                AuthToken authToken = new AuthToken();
                // getString throws if access_token, refresh_token or openid is missing; the catch
                // prints the stack trace, and neither callback runs.
                authToken.accessToken = object.getString("access_token");
                authToken.refreshToken = object.getString("refresh_token");
                authToken.openId = object.getString("openid");
                authToken.expiresIn = object.optLong("expires_in");
                // expires_in is in seconds: for example, 7200 adds 7,200,000 ms to the current
                // time.
                authToken.expireTime = System.currentTimeMillis() + authToken.expiresIn * 1000;

                saveToken(authToken);
                requestWeixinUserInfo(authToken);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };


}
