/*
 * Activity that receives WeChat SDK responses through wxApi.handleIntent. A successful auth
 * response hands its code to WeixinLogin, with this activity as error callback. A successful share
 * runs the server update task. Each response ends with a toast and finish(), and a completed login
 * opens MainActivity.
 */
package com.taltevo.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.activity.MainActivity;
import com.taltevo.android.model.MemberBean;
import com.taltevo.android.core.DebugLog;
import com.taltevo.android.core.LoginErrorCallback;
import com.taltevo.android.core.LoginListener;
import com.taltevo.android.core.UriHelper;
import com.taltevo.android.core.WeixinLogin;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler,
        LoginListener, LoginErrorCallback {
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI wxApi;

    @Override
    public void onLoginSuccess(MemberBean member) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onLoginExpired(MemberBean member) {

    }

    @Override
    public void onTokenRefreshed(MemberBean member) {

    }

    /**
     * Shows the failure text from the login flow as a toast.
     */
    @Override
    public void onLoginFailed(int errCode, String errMsg) {
        UriHelper.showToast(errMsg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        wxApi = App.getInstance().getWxApi();
        // handleIntent dispatches the launching intent to onReq or onResp on this activity.
        wxApi.handleIntent(getIntent(), this);
        setContentView(R.layout.activity_temp);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this new intent; the activity finishes after handing it
        // to the SDK.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are not handled; the activity just closes.
        finish();

    }

    @Override
    public void onResp(BaseResp resp) {
        DebugLog.logError("onResp 方法运行");
        String result = "";
        // Only ERR_OK, user cancel and auth denied get their own message; every other code shows
        // the unknown-error string.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    String code = ((SendAuth.Resp) resp).code;
                    WeixinLogin weixinLogin = new WeixinLogin(code, this);
                    weixinLogin.setLoginErrorCallback(this);
                    weixinLogin.startAuth();
                    // The login-success string is chosen as soon as a code arrives, not from any
                    // outcome of startAuth.
                    DebugLog.logError("微信回调结果:code received");
                    result = getResources().getString(R.string.errcode_success_login);
                } else {
                    // An OK response that is not an auth response is treated as a completed share.
                    result = getResources().getString(R.string.errcode_success_share);
                    //分享成功
                    UriHelper.runServerUpdateTask();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = getResources().getString(R.string.errcode_cancel);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = getResources().getString(R.string.errcode_deny);
                break;
            default:
                result = getResources().getString(R.string.errcode_unknown);
                break;
        }
        DebugLog.logError("微信回调结果:" + result);
        UriHelper.showToast(result);
        // finish() runs after every response, whatever its code.
        finish();

    }
}
