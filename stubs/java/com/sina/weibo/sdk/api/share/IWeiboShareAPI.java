// Stand-in for the Weibo SDK's share API: no Weibo client; a share is kept in lastRequest and answered done by an ACTION_RESPONSE intent to the app.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public class IWeiboShareAPI {
    public static final String ACTION_RESPONSE = "com.sina.weibo.sdk.action.SHARE_RESPONSE";
    public static SendMultiMessageToWeiboRequest lastRequest;

    IWeiboShareAPI() {
    }

    public void registerApp() {
    }

    public void a() {
        registerApp();
    }

    public void sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
        lastRequest = request;
        activity.startActivity(new Intent(ACTION_RESPONSE).setPackage(activity.getPackageName())
                .putExtra("errCode", 0));
    }

    public void a(Activity activity, SendMultiMessageToWeiboRequest request) {
        sendRequest(activity, request);
    }

    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        if (intent == null || !intent.hasExtra("errCode")) return false;
        BaseResponse response = new BaseResponse();
        response.errCode = intent.getIntExtra("errCode", 0);
        response.errMsg = intent.getStringExtra("errMsg");
        handler.onResponse(response);
        return true;
    }
}
