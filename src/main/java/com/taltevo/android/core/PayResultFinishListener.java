/*
 * Dialog button handler that ends the one-key payment on the activity reached through
 * parentHolder.this$0. It then reports a failure to the static PayManager.payCallback.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.fastpay.ui.InputBankCarNoActivity;

/**
 * 支付页-结束支付点击监听器
 * 
 */
public final class PayResultFinishListener implements
        android.content.DialogInterface.OnClickListener
{
    final InputBankCarNoActivity.a parentHolder;
    final com.iapppay.c.a.b.a payResponse;

    public PayResultFinishListener(InputBankCarNoActivity.a parent,
            com.iapppay.c.a.b.a resp)
    {
        super();
        this.parentHolder = parent;
        this.payResponse = resp;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The flow is finished before the callback runs, so the payment screen is already closing
        // when the host hears onPayFailure.
        this.parentHolder.this$0.finishOneKeyPay();
        PayResultCallback callback = PayManager.payCallback;
        String errorMessage = payResponse.c().j;
        callback.onPayFailure();
    }
}
