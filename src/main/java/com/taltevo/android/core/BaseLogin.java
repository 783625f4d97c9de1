/*
 * Runs account/password login and third-party sign-in, and stores the session that results.
 * Subclasses implement startAuth to get a platform token and the user's info, then call
 * fetchUserInfo, which binds the account on the server. That path and loginByAccount both end in
 * apiCallback, which saves the member with saveLoginInfo, publishes it on App and notifies the
 * LoginListener; failures go to the LoginErrorCallback. The static cache is shared by every
 * instance and by the static restore, read and save methods. Each stored record carries a hardware
 * fingerprint, so data written on another device reads as absent.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.tallano.dabase.exception.AppException;
import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.model.MemberBean;
import com.taltevo.android.model.type.AuthType;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseLogin {

    private final LoginListener loginListener;
    protected AuthType authType;

    /**
     * Shared preference store. It is created lazily here and in the static save/read methods,
     * because those can run before any instance exists.
     */
    public static PrefsStore cache;

    public BaseLogin(AuthType authType, LoginListener listener) {
        this.authType = authType;
        this.loginListener = listener;
        if (cache == null)
            cache = new PrefsStore(App.getInstance().getApplicationContext(), "open_uid");
    }

    /**
     * True from API level 11 upward.
     */
    public static boolean isSdkSupported() {
        return Build.VERSION.SDK_INT > 10;
    }

    /**
     * The server's reply goes to apiCallback, just as a third-party bind's reply does.
     */
    public void loginByAccount(String account, String pwd) {

        App.getInstance().getRequestQueue().add(ApiRequests.login(account, pwd, apiCallback));
    }

    /**
     * Restores the session that saveLoginInfo stored. A missing, unreadable or expired record is
     * reported through onLoginExpired without any network call. Otherwise the token is checked
     * with the server before the member counts as logged in.
     */
    public static void restoreLogin(final LoginListener listener) {
        final MemberBean cached = readLoginInfo();
        // The cached member, possibly null, is published before validation, so App holds it while
        // the check is pending.
        App.getInstance().setCachedMember(cached);
        // An expire time of 0 or below, or one already in the past, counts as expired.
        if (cached == null || cached.getTokenExpireAt() <= 0 || (cached.getTokenExpireAt() - System.currentTimeMillis()) <= 0) {
            App.getInstance().setExpiredMember(cached);
            if (listener != null)
                listener.onLoginExpired(cached);
            return;
        }
        ResponseListener<MemberBean> wrapListener = new ResponseListener<MemberBean>() {
            @Override
            public void onAppError(AppException error) {
                // A rejected token removes the stored record, so the next restore does not try it
                // again.
                cache.remove("appUid");
                App.getInstance().setExpiredMember(cached);
                if (listener != null)
                    listener.onLoginExpired(cached);
                Logger.error(error, "onAppError.%s", error == null ? "null" : error.getMessage());
            }

            @Override
            public void onSuccess(MemberBean data) {
                // Only the permission deny list comes from the server reply; every other field is
                // the cached one.
                cached.setPermissionDenyList(data.getPermissionDenyList());
                App.getInstance().setLoginMember(cached);
                if (listener != null)
                    listener.onLoginSuccess(cached);
                // refresh when the token expires within 10 days
                if ((cached.getTokenExpireAt() - System.currentTimeMillis()) < 864000000L) {
                    // 864000000 ms = 10 × 24 × 3600 × 1000. The refresh starts after
                    // onLoginSuccess, and its result arrives later through onTokenRefreshed.
                    refreshToken(cached, listener);
                }
            }

            @Override
            public void handleError(Throwable err) {
                // A transport failure is only logged; the listener hears neither success nor
                // expiry.
                Logger.error(err, "onFailure.%s", err == null ? "null" : err.getMessage());
            }
        };
        ApiRequest<MemberBean> req = ApiRequests.loadMemberWithToken(cached.getToken(), wrapListener);
        App.getInstance().getRequestQueue().add(req);
    }

    /**
     * Shared completion for loginByAccount and bindAccount. authType is read when the reply
     * arrives, which is after the constructor has set it.
     */
    ResponseListener<MemberBean> apiCallback = new ResponseListener<MemberBean>() {
        @Override
        public void onAppError(AppException error) {
            // Error code 4007 also shows the server message in a dialog on the top activity, when
            // there is one, before the usual error report.
            if (error != null && error.getErrCode() == 4007) {
                Activity ctx = App.getInstance().getTopActivity();
                if (ctx != null) {
                    new AlertDialogBuilder(ctx).setMessage(error.getErrMsg()).setButtonText("知道了").create().show();
                }
            }
            onLoginError(error);
        }

        @Override
        public void onSuccess(MemberBean data) {
            // The auth type is saved with the member so that a later refreshToken can save it
            // again under the same type.
            data.setLastAuthType(authType);
            saveLoginInfo(data, authType);
            App.getInstance().setLoginMember(data);
            if (loginListener != null) loginListener.onLoginSuccess(data);
        }

        @Override
        public void handleError(Throwable error) {
            onLoginError(error);
        }
    };

    /**
     * Sends the platform identity to the server, with the auth type's enum name as the platform.
     */
    public void bindAccount(String openId, String nickname, String avatar) {
        ApiRequest<MemberBean> req = ApiRequests.loginThirdParty(openId, authType.name(), nickname, avatar, apiCallback);
        App.getInstance().getRequestQueue().add(req);
    }

    /**
     * NUM expects params[0] to be the account and params[1] the password. The third-party types
     * ignore params and start the platform flow. A type not listed here does nothing.
     */
    public void login(String... params) {
        switch (authType) {
            case WEIXIN:
            case WEIBO:
            case QQ:
                startAuth();
                break;
            case NUM:
                loginByAccount(params[0], params[1]);
                break;
        }

    }

    /**
     * optString returns an empty string for a missing key, so a missing nickname or avatar is sent
     * as empty text.
     */
    public void fetchUserInfo(String openId, JSONObject info, String nicknameKey, String avatarKey) throws JSONException {
        String nickname = info.optString(nicknameKey);
        String avatar = info.optString(avatarKey);
        Logger.debug("nickname:--**--->" + nickname);
        bindAccount(openId, nickname, avatar);
    }

    /**
     * Asks the server for a new token. On success the member's token is replaced, along with its
     * expire time when the reply has an expireAt date; the member is then saved and pushed to App
     * before onTokenRefreshed. Errors are only logged.
     */
    protected static void refreshToken(final MemberBean member, final LoginListener listener) {
        ApiRequest<JSONObject> req = ApiRequests.refreshToken(new ApiCallback<JSONObject>() {
            @Override
            public void onAppError(AppException error) {
                DebugLog.logError("refresh token  onAppError1");
                int code = error.getErrCode();
                String msg = error.getErrMsg();
                DebugLog.logError(code + "");
                DebugLog.logError(msg);
                Logger.error(error, "%s", error.getMessage());
                DebugLog.logError("refresh token  onAppError2");
            }

            @Override
            public void handleError(Throwable err) {
                DebugLog.logError("refresh  token onFailure");
                if (err instanceof AppException) {
                    AppException error = (AppException) err;

                    DebugLog.logError(error.getErrCode() + "");
                    DebugLog.logError(error.getErrMsg());
                }
                Logger.error(err, "%s", err.getMessage());

            }

            @Override
            public void onSuccess(org.json.JSONObject object) {
                try {
                    // getString throws when token is missing; the catch then skips saving and the
                    // listener and only prints the stack trace.
                    member.setToken(object.getString("token"));
                    Date expireAt = UriHelper.optDate(object, "expireAt");
                    if (expireAt != null)
                        member.setTokenExpireAt(expireAt.getTime());
                    saveLoginInfo(member, member.getLastAuthType());
                    App.getInstance().updateMember(member);
                    if (listener != null) listener.onTokenRefreshed(member);
                    Logger.info("刷新token成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                DebugLog.logDebug("refresh token success");
            }
        });
        App.getInstance().getRequestQueue().add(req);
    }


    /**
     * Reads the platform token that saveToken stored under the auth type's name. Returns null when
     * nothing is stored, when there are fewer than six fields, or when slot 5's fingerprint
     * differs from this device's.
     */
    protected AuthToken readStoredToken() {
        AuthToken result = null;
        String[] tokenCached = cache.getStringArray(authType.name(), null);
        if (tokenCached != null && tokenCached.length >= 6 && !isHardwareChanged(tokenCached[5])) {
            result = new AuthToken();
            result.openId = tokenCached[0];
            result.accessToken = tokenCached[1];
            result.refreshToken = tokenCached[2];
            // The slots follow saveToken's order: openId, accessToken, refreshToken, expiresIn,
            // expireTime, fingerprint.
            result.expiresIn = Long.valueOf(tokenCached[3]);
            result.expireTime = Long.valueOf(tokenCached[4]);
        }
        return result;

    }

    abstract void startAuth();

    /**
     * Stores the member as a ten-slot string array under appUid. readLoginInfo depends on this
     * exact slot order, so the two must change together. Also records the member id and create
     * date in AppPreferences.
     */
    public static void saveLoginInfo(MemberBean memberBean, AuthType authType) {
        if (cache == null) cache = new PrefsStore(App.getInstance().getApplicationContext(), "open_uid");
        // A null gender is written as -1, which readLoginInfo parses back as gender -1 rather than
        // leaving it unset.
        cache.putStringArray("appUid", new String[]{
                String.valueOf(memberBean.getMid()),
                memberBean.getToken(),
                String.valueOf(memberBean.getTokenExpireAt()),
                memberBean.getName(),
                memberBean.getAvatar(),
                String.valueOf(memberBean.getRoles()),
                memberBean.getGender() == null ? String.valueOf(-1) : String.valueOf(memberBean.getGender()),
                authType.name(),
                getHardwareInfo(),
                memberBean.getSignature()});
        AppPreferences.getInstance().saveLoginUser(memberBean.getMid(), memberBean.getCreateDate());
    }

    /**
     * Rebuilds the member from saveLoginInfo's array. Returns null when there is no record, when
     * it has fewer than 10 slots, or when slot 8's fingerprint no longer matches this device.
     */
    public static MemberBean readLoginInfo() {
        if (cache == null) cache = new PrefsStore(App.getInstance().getApplicationContext(), "open_uid");
        String[] memberCache = cache.getStringArray("appUid", null);
        if (memberCache == null || memberCache.length < 10 || isHardwareChanged(memberCache[8])) {
            return null;
        }
        MemberBean cached = new MemberBean();
        cached.setMid(Integer.valueOf(memberCache[0]));
        cached.setToken(memberCache[1]);
        cached.setTokenExpireAt(Long.valueOf(memberCache[2]));
        cached.setName(memberCache[3]);
        cached.setAvatar(memberCache[4]);
        cached.setRoles(Integer.parseInt(memberCache[5]));
        String genderCached = memberCache[6];
        if (!TextUtils.isEmpty(genderCached)) {
            cached.setGender(Integer.valueOf(genderCached));
        }
        String typeCached = memberCache[7];
        if (!TextUtils.isEmpty(typeCached)) {
            try {
                // Upper-casing lets a lower-case stored name match the enum. An unknown name is
                // only logged and leaves lastAuthType unset.
                AuthType type = AuthType.valueOf(typeCached.toUpperCase());
                cached.setLastAuthType(type);
            } catch (Exception e) {
                Logger.debug("%s", e.getMessage());
            }
        }
        cached.setSignature(memberCache[9]);
        return cached;
    }

    /**
     * Builds a fingerprint of the form brand_model_product_board, which is stored with every saved
     * record.
     */
    private static String getHardwareInfo() {
        StringBuilder builder = new StringBuilder();
        builder.append(DeviceInfo.getBrand())
                .append("_").append(DeviceInfo.getModel())
                .append("_").append(DeviceInfo.getProduct())
                .append("_").append(DeviceInfo.getBoard());
        Logger.debug("getHardwareInfo:%s", builder.toString());
        return builder.toString();
    }

    private static boolean isHardwareChanged(String hardwareInfo) {
        String info = getHardwareInfo();
        Logger.debug("hardwareInfo:%s", hardwareInfo);
        Logger.debug("cur_hardwareInfo:%s", info);
        // This is an exact string comparison, so a change in any of the four parts makes the
        // stored record invalid.
        return !info.equals(hardwareInfo);
    }

    private LoginErrorCallback loginErrorCallback;

    /**
     * A failed platform authorization reports code 0; onLoginError uses -2 and -1.
     */
    protected void onAuthFailed() {
        if (loginErrorCallback != null) {
            loginErrorCallback.onLoginFailed(0, "授权失败");
        }
    }

    /**
     * Maps a failure to a code. Null becomes -2 and any other non-AppException becomes -1, both
     * with the network error text; an AppException supplies its own code and message. With no
     * callback set, nothing is reported or logged.
     */
    private void onLoginError(Throwable err) {
        if (loginErrorCallback == null) return;
        if (err == null) {
            loginErrorCallback.onLoginFailed(-2, App.getInstance().getString(R.string.network_error));
            return;
        }
        Logger.error(err, "%s", err.getMessage());
        int errCode = -1;
        String errMsg = App.getInstance().getString(R.string.network_error);
        if (err instanceof AppException) {
            try {
                AppException e1 = (AppException) err;
                errCode = e1.getErrCode();
                errMsg = e1.getErrMsg();
                Logger.info("login error: %d, %s", errCode, errMsg);
            } catch (Exception e) {
            }
        }
        loginErrorCallback.onLoginFailed(errCode, errMsg);
    }

    public void setLoginErrorCallback(LoginErrorCallback loginErrorCallback) {
        this.loginErrorCallback = loginErrorCallback;
    }

    /**
     * Saves a platform token as six strings under the auth type's name. A null refreshToken is
     * written as empty text; QQ's token, for example, never sets one.
     */
    public void saveToken(AuthToken authToken) {
        cache.putStringArray(authType.name(), new String[]{authToken.openId,
                authToken.accessToken,
                authToken.refreshToken == null ? "" : authToken.refreshToken,
                String.valueOf(authToken.expiresIn),
                String.valueOf(authToken.expireTime),
                getHardwareInfo()});
    }


}
