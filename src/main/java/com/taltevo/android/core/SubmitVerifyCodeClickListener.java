/*
 * Submits the typed verification code. It wraps the field text in a one-element parameter array
 * with a set to "VerifyCode" and b to the text, logs event "010204", and passes the array, the
 * string "verifycode" and VerificationCodeActivity.c of the activity to PayManager.submitElements.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.fastpay.ui.VerificationCodeActivity;

/**
 * 获取短信验证页-提交验证码监听器
 * 
 */
public final class SubmitVerifyCodeClickListener implements View.OnClickListener
{
    final VerificationCodeActivity activity;

    public SubmitVerifyCodeClickListener(VerificationCodeActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        com.iapppay.c.a.c.a[] paramArray = new com.iapppay.c.a.c.a[1];
        com.iapppay.c.a.c.a params = new com.iapppay.c.a.c.a();
        params.a = "VerifyCode";
        // The text is sent as typed, spaces included, unlike VerifyCodeTextWatcher, which strips
        // spaces before counting.
        String verifyCode = VerificationCodeActivity.e(activity).getEditableText()
                .toString();
        params.b = verifyCode;
        paramArray[0] = params;
        Analytics.onEvent("010204", null);
        PayManager.submitElements(activity, "verifycode", paramArray, VerificationCodeActivity.c(activity));
    }
}
