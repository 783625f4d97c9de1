// Stand-in for the Weibo SDK's AsyncWeiboRunner: no network; users/show is answered from the requested uid, any other url fails.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncWeiboRunner {
    public AsyncWeiboRunner(Context context) {
    }

    /**
     * The Weibo SDK sends this request over HTTP; this stub only answers users/show from the uid
     * parameter and fails any other url.
     */
    public void requestAsync(final String url, WeiboParameters params, String method, final RequestListener listener) {
        String uid = params.values.getString("uid");
        String answer = null;
        if (url.endsWith("/users/show.json") && uid != null) {
            try {
                answer = new JSONObject().put("id", uid).put("name", "weibo_" + uid)
                        .put("profile_image_url", "").put("avatar_hd", "").toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        final String response = answer;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (response != null) listener.onComplete(response);
            else listener.onWeiboException(new WeiboException("not available offline: " + url));
        });
    }

    public void a(String url, WeiboParameters params, String method, RequestListener listener) {
        requestAsync(url, params, method, listener);
    }
}
