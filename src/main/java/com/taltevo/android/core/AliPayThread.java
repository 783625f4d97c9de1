/*
 * Worker thread that runs the blocking Alipay PayTask.pay call off the UI thread and notifies the
 * listener from c. It then hands the result string to the handler from e as a Message with what 1,
 * the only code AliPayResultHandler acts on.
 */
package com.taltevo.android.core;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.iapppay.pay.channel.alipay.AliPayHandler;

public final class AliPayThread extends Thread {
    final AliPayHandler aliPayHandler;
    final String payParams;
    
    public AliPayThread(AliPayHandler aliPayHandler, String payParams) {
        this.aliPayHandler = aliPayHandler;
        this.payParams = payParams;
    }
    
    @Override
    public final void run() {

        PayTask alipay = new PayTask(AliPayHandler.d(aliPayHandler));
        String result = alipay.pay(payParams, true);
        AliPayHandler.c(aliPayHandler).OnorderSuccess();
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        AliPayHandler.e(aliPayHandler).sendMessage(msg);
    }
}
