/*
 * TimerTask body for the resend countdown. Each run posts 10001 while the activity's b is above 1
 * and 10002 otherwise through VerificationCodeActivity.c, then lowers b. These are the same what
 * codes VerifyCodeHandler uses to update the resend button.
 */
package com.taltevo.android.core;

import com.iapppay.fastpay.ui.VerificationCodeActivity;

import java.util.TimerTask;

public final class VerifyCodeCountdownTask extends TimerTask
{
    final VerificationCodeActivity activity;

    public VerifyCodeCountdownTask(VerificationCodeActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        // This runs on the Timer's thread, so it only posts codes and never touches views. For
        // example, b = 2 posts 10001 and becomes 1, and the next run posts 10002.
        if (this.activity.b > 1)
        {
            VerificationCodeActivity.c(this.activity).sendEmptyMessage(
                    10001);
        }
        else
        {
            VerificationCodeActivity.c(this.activity).sendEmptyMessage(
                    10002);
        }
        // b drops below zero only after a run that started at 0. For example, 0 becomes -1, and
        // the run that then sees -1 cancels the non-null object from f, calls g and resets b to 0.
        if (this.activity.b < 0)
        {
            if (VerificationCodeActivity.f(this.activity) != null)
                VerificationCodeActivity.f(this.activity).cancel();
            VerificationCodeActivity.g(this.activity);
            this.activity.b = 0;
        }
        else
        {
            this.activity.b--;
        }
    }
}
