/*
 * Dialog button handler that closes the one-key pay flow on parentHolder.this$0 and reports
 * onPayFailure to PayManager.payCallback, holding a Message handed in by its creator.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;
import android.os.Message;

import com.iapppay.fastpay.ui.InputBankCarNoActivity;

/**
 * 支付页-结束支付点击监听器
 * 
 */
public final class FinishPayMessageListener implements DialogInterface.OnClickListener
{
    final InputBankCarNoActivity.a parentHolder;
    final Message message;

    public FinishPayMessageListener(InputBankCarNoActivity.a parent,
            Message msg)
    {
        super();
        this.parentHolder = parent;
        this.message = msg;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        this.parentHolder.this$0.finishOneKeyPay();
        // payCallback is a static field shared by every pay listener here, so it must be set
        // before any pay dialog can be answered.
        PayResultCallback callback = PayManager.payCallback;
        Object obj = message.obj;
        callback.onPayFailure();
    }
}
