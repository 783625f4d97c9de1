// Stand-in for the WeChat SDK's IWXAPI: no WeChat client (appInstalled false by default); sendReq keeps lastReq and answers done to <package>.wxapi.WXEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class IWXAPI {
    public static boolean appInstalled;
    public static BaseReq lastReq;
    private final Context context;

    IWXAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Unlike the WeChat SDK, which checks the device for WeChat, this returns the static flag,
     * false unless set.
     */
    public boolean isWXAppInstalled() {
        return appInstalled;
    }

    /**
     * No WeChat is reached: WXEntryActivity gets ERR_OK at once.
     */
    public boolean sendReq(BaseReq req) {
        lastReq = req;
        Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("errCode", BaseResp.ErrCode.ERR_OK);
        if (req instanceof SendAuth.Req) {
            SharedPreferences prefs = context.getSharedPreferences("wechat_sdk", 0);
            String id = prefs.getString("id", null);
            if (id == null) prefs.edit().putString("id", id = UUID.randomUUID().toString()).apply();
            intent.putExtra("code", id.replace("-", ""));
        }
        context.startActivity(intent);
        return true;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra("errCode")) return false;
        BaseResp resp = new BaseResp();
        if (intent.hasExtra("code")) {
            resp = new SendAuth.Resp();
            ((SendAuth.Resp) resp).code = intent.getStringExtra("code");
        }
        resp.errCode = intent.getIntExtra("errCode", 0);
        handler.onResp(resp);
        return true;
    }
}
