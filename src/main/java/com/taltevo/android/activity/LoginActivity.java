/*
 * Sign-in screen offering WeChat, QQ, Weibo and phone login plus a link to the privacy policy.
 * onCreate binds the icons, hides the WeChat and QQ rows when those apps are not installed, and
 * registers the click handler. Each third-party path shows one shared loading dialog and starts
 * authorization; helpers report back through onLoginSuccess, which opens MainActivity, or
 * onLoginFailed, which closes the dialog. Activity results are forwarded to the Weibo SSO handler
 * and the QQ helper, while the WeChat reply does not come through this class, so onStop closes the
 * dialog while waitingWechatAuth is set.
 */
package com.taltevo.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.core.UriHelper;
import com.taltevo.android.core.BaseLogin;
import com.taltevo.android.core.LoadingDialog;
import com.taltevo.android.core.Logger;
import com.taltevo.android.core.LoginErrorCallback;
import com.taltevo.android.core.QqLogin;
import com.taltevo.android.core.WeiboLogin;
import com.taltevo.android.model.MemberBean;

/**
 * 登录
 */
public class LoginActivity extends BaseAppCompatActivity implements View.OnClickListener, LoginErrorCallback {
    private TextView agreementText;//隐私协议
    private ImageView wechatLogin;//微信登录ICON
    private ImageView qqLogin;//qq登录ICON
    private ImageView weiboLogin;//微博登录ICON
    private ImageView phoneLogin;//手机号登录ICON
    private LoadingDialog loadingDialog;//登录对话框
    /**
     * Created lazily in loginQq and reused across taps; onLoginFailed clears it so the next
     * attempt builds a new helper.
     */
    private QqLogin qqLoginHelper;
    /**
     * Replaced on every Weibo attempt; onActivityResult reads its SsoHandler to finish single
     * sign-on.
     */
    private WeiboLogin weiboLoginHelper = null;
    private LinearLayout wechatLoginLl;
    private LinearLayout qqLl;
    /**
     * 是否等待微信返回授权结果，onStop时据此关闭登录对话框
     */
    private boolean waitingWechatAuth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The login screen uses the activity_splash layout.
        setContentView(R.layout.activity_splash);
        bindViews();
        hideUnavailableLogins();
        setClickListeners();
    }

    /**
     * 绑定控件到对象
     */
    private void bindViews() {
        agreementText = this.findViewById(R.id.tv_agreement);
        wechatLoginLl = this.findViewById(R.id.ll_weChat);
        qqLl = this.findViewById(R.id.ll_qq);
        phoneLogin = this.findViewById(R.id.iv_phone);
        qqLogin = this.findViewById(R.id.iv_qq);
        weiboLogin = this.findViewById(R.id.iv_weibo);
        wechatLogin = this.findViewById(R.id.iv_wechat);

    }

    /**
     * 隐藏无法使用的第三方登录平台
     */
    private void hideUnavailableLogins() {
        // Only WeChat and QQ are hidden up front; Weibo support is checked when its icon is
        // tapped.
        if (!UriHelper.isWeChatInstalled(this))
            wechatLoginLl.setVisibility(View.GONE);
        if (!UriHelper.isQqInstalled(this))
            qqLl.setVisibility(View.GONE);
    }

    /**
     * 设置控件监听器
     */
    private void setClickListeners() {
        //  登录
        phoneLogin.setOnClickListener(this);
        qqLogin.setOnClickListener(this);
        wechatLogin.setOnClickListener(this);
        weiboLogin.setOnClickListener(this);
        agreementText.setOnClickListener(this);
    }

    @Override
    public void onLoginFailed(int code, String message) {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        // A failure with code 4007 shows no toast, though the dialog is still dismissed.
        if (code != 4007) {
            UriHelper.showToast(message);
        }
        // Only the QQ helper is reset here; the Weibo helper is replaced on its next attempt
        // anyway.
        qqLoginHelper = null;
    }

    @Override
    public void onLoginSuccess(MemberBean memberInfo) {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        showToast("登录成功");
        openActivity(MainActivity.class, true);

    }

    @Override
    boolean requiresLogin() {
        return false;
    }

    @Override
    protected boolean shouldRedirectToLogin() {
        return false;
    }

    public void loginWeibo() {
        if (BaseLogin.isSdkSupported()) {
            // The loading dialog is built once and reused by all three login paths, and a touch
            // outside it does not close it.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this, "正在登录请稍后");
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.show();
            weiboLoginHelper = new WeiboLogin(this, this);
            weiboLoginHelper.setLoginErrorCallback(this);
            weiboLoginHelper.startAuth();
        } else {
            showToast("请先下载微博客户端");
        }
    }

    public void loginQq() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, "正在登录请稍后");
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
        if (qqLoginHelper == null) {
            qqLoginHelper = new QqLogin(this, this);
            qqLoginHelper.setLoginErrorCallback(this);
        }
        qqLoginHelper.startAuth();
    }


    /**
     * 请求微信登录
     */
    public void loginWechat() {
        SendAuth.Req req = new SendAuth.Req();
        // The request asks for the snsapi_userinfo scope and carries a fixed state string.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_com.taltevo.android";
        App.getInstance().getWxApi().sendReq(req);
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, "正在登录请稍后");
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
        // Set after the request is sent so that onStop, which runs once another app covers this
        // screen, closes the loading dialog.
        waitingWechatAuth = true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("resultCode:%s", resultCode);
        // Results are forwarded to both helpers whatever the request code, leaving each helper to
        // check whether the result is its own.
        if (weiboLoginHelper != null) {
            SsoHandler ssoHandler = weiboLoginHelper.getSsoHandler();
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }

        }
        if (qqLoginHelper != null) {
            qqLoginHelper.onActivityResult(requestCode, resultCode, data);
        }
        // A result code of 4097 opens MainActivity, closing this screen.
        if (resultCode == 4097) {
            openActivity(MainActivity.class, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_wechat:
                loginWechat();
                break;
            case R.id.iv_weibo:
                loginWeibo();
                break;
            case R.id.iv_qq:
                loginQq();
                break;
            case R.id.iv_phone:
                // The phone login screen is opened with request code 1, and its result comes back
                // in onActivityResult.
                openActivityForResult(LoginPhoneActivity.class, 1);
                break;
            case R.id.tv_agreement:
                openActivity(PrivacyPolicyActivity.class, false);
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is cleared after one use so a later stop during a QQ or Weibo attempt does not
        // close that dialog.
        if (waitingWechatAuth) {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            waitingWechatAuth = false;
        }
    }
}
