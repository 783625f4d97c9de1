// Stand-in for the QQ SDK's UserInfo: no network; the profile (ret 0, nickname, empty picture urls) is made from the token's openid.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final JSONObject profile;
        try {
            profile = new JSONObject().put("ret", 0).put("nickname", "qq_" + token.getOpenId())
                    .put("figureurl_qq_1", "").put("figureurl_qq_2", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(profile));
    }

    public void a(IUiListener listener) {
        getUserInfo(listener);
    }
}
