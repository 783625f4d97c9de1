/*
 * Runs third-party sign-in through the Tencent (QQ) and Weibo SDKs and reports results to
 * registered listeners. tencentLogin and weiboLogin start the flows. onTecentResult and
 * onSinaWBResult take activity results and pass them to the tecentCallback and ssoHandler stored
 * on this instance. The success callbacks fetch the user profile and hand the id and profile JSON
 * to ThirdLoginQQ or thirdLoginWeiBo, which read the nickname and avatar and log an alphabetically
 * ordered parameter string with a timestamp. Listeners sit in callbackList and are notified
 * through the HttpCallback built in each of those two methods.
 */
package com.taltevo.android.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tallano.dabase.exception.AppException;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.taltevo.android.App;
import com.taltevo.android.core.DebugLog;
import com.taltevo.android.model.type.AuthType;
import com.zypk.AppConfig;
import com.zypk.HttpCallback;
import com.zypk.Logger;
import com.zypk.WeiboConfig;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginModel {

    public static final int KRESULT_ERR_NET = -1;
    public static final int KRESULT_ERR_LOGIC = -2;

    /** ModeBase调用callback时 querySucceed,第一个参数index , 表示登陆成功 */
    public static final int KRESULT_INDEX_LONGIN = 1;
    public static final int KRESULT_INDEX_LOGOUT = 2;
    public final static int  QQLOGIN =3;
    public final static int  WEIBOLOGIN =4;
    /**
     * ModeBase调用callback时 queryFalied,第2个参数errCode, 表示第三方登录失败
     */
    public final static int QQLOGINFAILURE = 5;

    /**
     * Created on the first enqueueListener call, so it stays null until then. ArrayList lets the
     * same listener be added twice, and denqueueListener removes only its first occurrence.
     */
    private ArrayList<ModeBase.IModelCallback> callbackList;

    private String yCaptchaImgUrl; // 验证码图片 url

    private Tencent tencent;
    private TencentLoginCallback tecentCallback;

    private SsoHandler ssoHandler;
    private AuthInfo weiboAuthInfo;



    /**
     * Listeners are kept in the order they are added, and the notify loops walk them in that
     * order.
     */
    public void enqueueListener(ModeBase.IModelCallback listener) {

        if (callbackList == null) {
            callbackList = new ArrayList<ModeBase.IModelCallback>();
        }

        callbackList.add(listener);
    }

    /**
     * Does nothing if no listener was ever enqueued, since callbackList is still null then.
     */
    public void denqueueListener(ModeBase.IModelCallback listener) {
        if (callbackList != null) {
            callbackList.remove(listener);
        }
    }

    public void login(String name, String password, String yzCode) {
    }

    public void logout() {
    }

    public void release() {

    }

    public String getCaptchaImgurl() {

        return yCaptchaImgUrl;
    }

    /**
     * 腾讯的登录
     *
     */
    public void tencentLogin(Activity activity) {

        // The Tencent instance is built once, with the activity from the first call, and later
        // calls reuse it even when they pass a different activity.
        if (tencent == null) {

            tencent = Tencent.a("YOUR_QQ_APP_ID", activity);
        }

        // Each time this branch runs, a fresh TencentLoginCallback replaces the stored one, and
        // onTecentResult later passes whichever instance is stored. If this branch never runs,
        // tecentCallback stays null.
        if (!tencent.a()) {
            tecentCallback = new TencentLoginCallback();

            tencent.a(activity, KTENCENT_SCOPE,tecentCallback);
        }


    }


    /**
     * 微博登入
     *
     * @param activity
     */
    public void weiboLogin(Activity activity) {


        // Both objects are built together on the first call only, so ssoHandler is never null
        // after this block and keeps the activity and AuthInfo from that first call.
        if (weiboAuthInfo == null) {


            weiboAuthInfo  = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", WeiboConfig.SCOPE);

            ssoHandler = new SsoHandler(activity, weiboAuthInfo);
        }

        // Each call passes a new WeiboLoginCallback, which holds no state of its own.
        ssoHandler.a(new WeiboLoginCallback());


    }

    /**
     * A comma-separated scope list handed to the Tencent SDK in tencentLogin. As a static constant
     * it is set before any instance method runs, even though it is declared below them.
     */
    private static final String KTENCENT_SCOPE = "get_user_info,get_simple_userinfo";

    /**
     * A non-static inner class, so its callbacks can reach tencent and ThirdLoginQQ on the
     * enclosing model.
     */
    class TencentLoginCallback implements IUiListener {

        @Override
        public void onComplete(Object arg0) {
            // Only a JSONObject result is handled; a null result or one of any other type ends the
            // callback without notifying listeners.
            if (arg0 != null && arg0 instanceof JSONObject) {

                JSONObject jsonObj = (JSONObject) arg0;

                // optString returns an empty string and optInt returns 0 when a key is missing, so
                // absent fields pass through as "" and 0 instead of throwing.
                final String openId = jsonObj.optString("openid");
                final String accessToken = jsonObj.optString("access_token");
                int expires_in = jsonObj.optInt("expires_in");


                tencent.a(openId);
                // The lifetime becomes a string by concatenation; for example, an expires_in of
                // 7776000 becomes "7776000".
                tencent.a(accessToken, expires_in + "");

                // The same openid, token and lifetime go into a new QQToken, and UserInfo is built
                // from that token together with the application context, not the activity.
                final QQToken qqToken = new QQToken("YOUR_QQ_APP_ID");
                qqToken.a(openId);
                qqToken.a(accessToken, expires_in + "");

                UserInfo info = new UserInfo(App.getContext(), qqToken);



                info.a(new IUiListener() {
                    @Override
                    public void onCancel() {

                        // Cancel and error each log and show a short toast; neither notifies the
                        // listeners, so they get no failure callback on this path.
                        DebugLog.logError("qq登录回调onCancel");

                        Toast.makeText(App.getContext(), "授权失败", Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onComplete(Object obj) {

                        // Null or non-JSON responses return silently, leaving listeners
                        // unnotified.
                        if(null == obj){
                            return;
                        }

                        if(! (obj instanceof JSONObject)){
                            return;
                        }


                        JSONObject json = (JSONObject) obj;
                        try {
                            // getInt throws JSONException when "ret" is missing or not a number.
                            // The catch below handles it, and ThirdLoginQQ is skipped.
                            int ret = json.getInt("ret");
                            // A ret of -1 stops here; any other value, including 0, goes on to
                            // ThirdLoginQQ.
                            if (ret == -1) {
                                DebugLog.logError("QQ登录的ret = -1,qq登录return");
                                return;
                            }

                            DebugLog.logError("qq登录获取信息成功:"+obj.toString());
                            // openId comes from the enclosing login result, captured as a final
                            // local, and json is the profile that carries nickname and
                            // figureurl_qq_1.
                            ThirdLoginQQ(openId, json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(UiError arg0) {
                        DebugLog.logError("qq登录回调onError");
                        Toast.makeText(App.getContext(), "授权失败", Toast.LENGTH_SHORT)
                                .show();

                    }
                });



            }

        }

        /**
         * Login errors and cancellation are only logged; no listener is told.
         */
        @Override
        public void onError(UiError arg0) {

            Log.e("腾讯登录OnError", arg0 + "");
        }

        @Override
        public void onCancel() {

            DebugLog.logError("腾讯登录取消操作___");
        }

    }

    /**
     * Forwards the activity result with the stored tecentCallback. That is the instance from the
     * latest tencentLogin call that reached its login branch, or null if none did.
     */
    public void onTecentResult(int requestCode, int resultCode, Intent data) {

        Tencent.a(requestCode, resultCode, data, tecentCallback);
    }

    // 微博回调
    public void onSinaWBResult(int requestCode, int resultCode, Intent data) {

        // ssoHandler exists only after weiboLogin has run, so before that this method does
        // nothing.
        if (ssoHandler != null) {
            ssoHandler.a(requestCode, resultCode, data);
        }
    }

    /**
     * A non-static inner class, so the profile response can call thirdLoginWeiBo on the enclosing
     * model.
     */
    class WeiboLoginCallback implements WeiboAuthListener {

        @Override
        public void a() {


            DebugLog.logError("微博登录onCancel");
        }

        @Override
        public void a(Bundle arg0) {
            // The token is built from the authorisation Bundle. When the check below fails, only a
            // log line is written and listeners hear nothing.
            Oauth2AccessToken accessToken = Oauth2AccessToken.a(arg0);
            if (accessToken.a()) {

                // uid and access_token are final so the anonymous RequestListener below can read
                // them; uid is later passed on as the openid.
                final String uid = accessToken.b();
                final String access_token = accessToken.c();

                // The profile lookup is a GET that carries access_token and uid as parameters and
                // runs through AsyncWeiboRunner with the application context.
                AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(
                        App.getContext());

                WeiboParameters parameter = new WeiboParameters(
                        "YOUR_WEIBO_APP_KEY");
                parameter.a("access_token", access_token);
                parameter.a("uid", uid);

                weiboRunner.a("https://api.weibo" + ".com/2/users/show"
                        + ".json", parameter, "GET", new RequestListener() {



                    @Override
                    public void a(WeiboException arg0) {
                        // A failed request is only logged; no listener is notified.
                        Logger.e(arg0, "%s", arg0.getMessage());

                    }

                    @Override
                    public void a(String arg0) {

                        DebugLog.logError("微博登陆回调成功"+arg0);

                        try {
                            // A response that is not valid JSON throws JSONException here, which
                            // is caught and printed, so thirdLoginWeiBo is not reached.
                            JSONObject obj = new JSONObject(arg0);

                            thirdLoginWeiBo(uid, obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });

            } else {
                DebugLog.logError("微博无session链接");
            }

        }

        @Override
        public void a(WeiboException arg0) {
            Logger.e(arg0, "%s", arg0.getMessage());

        }
    }

    /**
     * Reads name and profile_image_url from the Weibo profile, then logs a parameter string built
     * from them together with the openid, the platform and the current time.
     */
    private void thirdLoginWeiBo(String openid, JSONObject obj) {

        // On success every listener gets querySucceed with KRESULT_INDEX_LONGIN. On failure each
        // gets queryFalied with KRESULT_INDEX_LONGIN and QQLOGINFAILURE, the same code the QQ path
        // uses. onAppError only logs.
        HttpCallback<MemberTO> loginCallback = new HttpCallback<MemberTO>() {
            @Override
            public void onSuccess(MemberTO memberTO) {


                DebugLog.logDebug("weibo链接自己服务器成功onSuccess" + memberTO.toString());


                // The ArrayList iterator fails fast, so a listener that enqueues or dequeues
                // during notification makes this loop throw ConcurrentModificationException.
                for (Iterator<ModeBase.IModelCallback> iter = callbackList.iterator(); iter
                        .hasNext(); ) {
                    ModeBase.IModelCallback callback = iter.next();
                    callback.querySucceed(KRESULT_INDEX_LONGIN, false);
                }
            }

            @Override
            public void onFailure(Throwable t) {

                DebugLog.logError("weibo链接自己服务器失败onFailure");
                // The error code and message are logged only when the throwable is an
                // AppException; other types go straight to the listener loop.
                if (t instanceof AppException) {

                    AppException exception = (AppException) t;

                    DebugLog.logError("" + exception.getErrCode());
                    DebugLog.logError(exception.getErrMsg());



                }

                for (Iterator<ModeBase.IModelCallback> iter = callbackList.iterator(); iter
                        .hasNext(); ) {
                    ModeBase.IModelCallback callback = iter.next();
                    callback.queryFalied(KRESULT_INDEX_LONGIN, QQLOGINFAILURE, false);
                }

                t.printStackTrace();

            }

            @Override
            public void onAppError(Throwable t) {

                DebugLog.logError("weibo链接自己服务器失败onAppError");
                if (t instanceof AppException) {

                    AppException exception = (AppException) t;
                    exception.getErrCode();
                    exception.getErrMsg();

                    DebugLog.logError("" + exception.getErrCode());
                    DebugLog.logError(exception.getErrMsg());


                }

                Logger.e(t, "%s");

            }


        };

        try {

            String thirdparty = AuthType.WEIBO.toString();
            // getString throws JSONException when a key is missing; the catch below prints it, and
            // the string is then neither built nor logged.
            String nickname = obj.getString("name");
            String avatar = obj.getString("profile_image_url");
            // Milliseconds since the epoch as text, for example "1700000000000".
            String timstamp = System.currentTimeMillis() + "";

            // Keys appear in alphabetical order: avatar, nickname, openId, thirdparty, ts.
            // AppConfig.SUFFIX follows the ts value directly, with no separator. For example,
            // avatar A, nickname Bob, openid 42 and ts 1700000000000 give
            // "avatar=A&nickname=Bob&openId=42&thirdparty=", then the AuthType text, then
            // "&ts=1700000000000" and the suffix. Values go in as given, without URL encoding.
            String tempText = "avatar=" + avatar + "&nickname=" + nickname + "&openId=" + openid + "&thirdparty=" + thirdparty + "&ts=" + timstamp + AppConfig.SUFFIX;
            Logger.d("fullTExt: %s", tempText);
        } catch (Exception e) {
            e.printStackTrace();
        }





    }

    /**
     * The same steps as thirdLoginWeiBo for a QQ profile: it reads nickname and figureurl_qq_1,
     * uses AuthType.QQ and builds the string with the same key order.
     */
    private void ThirdLoginQQ(String openid, JSONObject obj) {

        // Success and failure notify listeners exactly as in thirdLoginWeiBo, and onAppError only
        // logs.
        HttpCallback<MemberTO> loginCallback = new HttpCallback<MemberTO>() {
            @Override
            public void onSuccess(MemberTO memberTO) {


                DebugLog.logDebug("qq链接自己服务器成功onSuccess" + memberTO.toString());


                for (Iterator<ModeBase.IModelCallback> iter = callbackList.iterator(); iter
                        .hasNext(); ) {
                    ModeBase.IModelCallback callback = iter.next();
                    callback.querySucceed(KRESULT_INDEX_LONGIN, false);
                }
            }

            @Override
            public void onFailure(Throwable t) {

                DebugLog.logError("qq链接自己服务器失败onFailure");
                if (t instanceof AppException) {

                    AppException exception = (AppException) t;

                    DebugLog.logError("" + exception.getErrCode());
                    DebugLog.logError(exception.getErrMsg());



                }

                for (Iterator<ModeBase.IModelCallback> iter = callbackList.iterator(); iter
                        .hasNext(); ) {
                    ModeBase.IModelCallback callback = iter.next();
                    callback.queryFalied(KRESULT_INDEX_LONGIN, QQLOGINFAILURE, false);
                }

                Logger.e(t, "%s");

            }

            @Override
            public void onAppError(Throwable t) {

                DebugLog.logError("qq链接自己服务器失败onAppError");
                if (t instanceof AppException) {

                    AppException exception = (AppException) t;
                    exception.getErrCode();
                    exception.getErrMsg();

                    DebugLog.logError("" + exception.getErrCode());
                    DebugLog.logError(exception.getErrMsg());


                }

                Logger.e(t, "%s");

            }


        };

        try {

            String thirdparty = AuthType.QQ.toString();
            // If either key is missing, getString throws JSONException, which the catch prints,
            // and the string and log are skipped.
            String nickname = obj.getString("nickname");
            String avatar = obj.getString("figureurl_qq_1");
            String timstamp = System.currentTimeMillis() + "";

            String tempText = "avatar=" + avatar + "&nickname=" + nickname + "&openId=" + openid + "&thirdparty=" + thirdparty + "&ts=" + timstamp + AppConfig.SUFFIX;
            Logger.d("fullTExt: %s", tempText);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
