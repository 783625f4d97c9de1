/*
 * Dialog button handler for leaving payment. It finishes the one-key pay flow on
 * parentHolder.this$0 and then tells PayManager.payCallback the user exited, through onPayExit
 * rather than a failure.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.fastpay.ui.InputBankCarNoActivity;

/**
 * 支付页-结束支付点击监听器
 * 
 */
public final class FinishPayClickListener implements DialogInterface.OnClickListener
{
    final InputBankCarNoActivity.a parentHolder;

    public FinishPayClickListener(InputBankCarNoActivity.a parent)
    {
        super();
        this.parentHolder = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        this.parentHolder.this$0.finishOneKeyPay();
        PayManager.payCallback.onPayExit();
    }
}
