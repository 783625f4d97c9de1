// Stand-in for the iAppPay payment SDK's access to the current pay callback.
package com.iapppay.interfaces.callback;

import com.iapppay.sdk.main.SDKMain;

public class CallbackUtil {
    public static IPayResultCallback getCallback() { return SDKMain.mPayResultCallback; }
}
