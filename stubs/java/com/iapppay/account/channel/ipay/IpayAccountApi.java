// Stand-in for the iAppPay payment SDK's account API.
package com.iapppay.account.channel.ipay;

import com.iapppay.interfaces.network.framwork.Response;

public class IpayAccountApi {
    public static final String TAG = "IpayAccountApi";
    public static AccountCallback mAccountCallback;

    public interface AccountCallback {
        void onCallBack(int resultCode, Response response);
    }
}
