/*
 * Shows help for a missing SMS code by passing a fixed title, a multi-line help text and a service
 * phone number to VerificationCodeActivity.a.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.fastpay.ui.VerificationCodeActivity;

/**
 * 获取短信验证页-收不到验证码帮助监听器
 * 
 */
public final class ReceiveCodeHelpClickListener implements View.OnClickListener
{
    final VerificationCodeActivity activity;

    public ReceiveCodeHelpClickListener(VerificationCodeActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // Each numbered tip ends with \n, so the tips stay on separate lines when displayed.
        String msg = "验证码发送至您的银行预留手机号。\n1、请确认当前是否使用预留手机号码；\n2、请查看短信是否被手机安全软件拦截；\n3、若预留手机号码已停用，请联系银行客服咨询；\n4、获取更多帮助，可联系示例客服\n";
        String title = "收不到验证码";
        String phoneNum = "400-000-0000";
        VerificationCodeActivity.a(activity, title, msg, phoneNum);
    }
}
