/*
 * Click listener that logs event "010205", the same id the resend listener logs, then restarts the
 * countdown through activity.startCount without requesting a new code itself.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.fastpay.ui.VerificationCodeActivity;

/**
 * 获取短信验证页-重新获取验证码监听器
 * 
 */
public final class StartCountClickListener implements View.OnClickListener
{
    final VerificationCodeActivity activity;

    public StartCountClickListener(VerificationCodeActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        Analytics.onEvent("010205", null);
        this.activity.startCount();
    }
}
