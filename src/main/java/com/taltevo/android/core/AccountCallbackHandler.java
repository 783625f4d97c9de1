/*
 * Delivers account results posted to the Android message queue to the callback held statically on
 * IpayAccountApi, on the thread of the Looper this handler is bound to. Messages with arg1 of 1000
 * or 2000 pass arg2 and obj (cast to Response, or null) to that callback; any other arg1 is
 * ignored.
 */
package com.taltevo.android.core;

import android.os.Handler;
import android.os.Message;

import com.iapppay.account.channel.ipay.IpayAccountApi;
import com.iapppay.interfaces.network.framwork.Response;

/**
 * AccountCallbackHandler
 * 用于消息事件传递至UI接收
 */
public final class AccountCallbackHandler extends Handler {
    final IpayAccountApi accountApi;

    /**
     * 构造
     */
    public AccountCallbackHandler(IpayAccountApi accountApi) {
        this.accountApi = accountApi;
    }

    /**
     * 数据回调
     */
    @Override
    public final void handleMessage(Message msg) {
        // Both known codes take the same path, so the static callback has to be set before either
        // kind of message is sent.
        switch (msg.arg1) {
            case 1000:
                IpayAccountApi.mAccountCallback.onCallBack(msg.arg2, (Response) (msg.obj != null ? (Response) msg.obj : null));
                break;
            case 2000:
                IpayAccountApi.mAccountCallback.onCallBack(msg.arg2, (Response) (msg.obj != null ? (Response) msg.obj : null));
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
