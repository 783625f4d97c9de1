// Stand-in for the iAppPay payment SDK's WeChat channel handler.
package com.iapppay.pay.channel.weixinpay;

import com.iapppay.interfaces.callback.PayChannelCallback;

public class WeixinPayHandler {
    public static PayChannelCallback mCallback;
}
