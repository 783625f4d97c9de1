/*
 * Resend button listener installed by VerifyCodeHandler when the countdown ends. It logs event
 * "010205" and calls PayManager.requestVerifyCode with the activity and VerificationCodeActivity.c
 * of it.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.fastpay.ui.VerificationCodeActivity;

final class ResendCodeClickListener implements View.OnClickListener
{
    final VerifyCodeHandler handler;

    ResendCodeClickListener(VerifyCodeHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public final void onClick(View v)
    {
        Analytics.onEvent("010205", null);
        PayManager.requestVerifyCode(this.handler.activity,
                VerificationCodeActivity.c(this.handler.activity));
    }
}
