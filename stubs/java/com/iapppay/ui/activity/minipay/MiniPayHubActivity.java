// Stand-in for the iAppPay payment SDK's mini cashier screen.
package com.iapppay.ui.activity.minipay;

import com.iapppay.fastpay.ui.BaseActivity;
import com.iapppay.interfaces.callback.IPayResultCallback;

public class MiniPayHubActivity extends BaseActivity {
    public int w;
    public static IPayResultCallback a(MiniPayHubActivity activity) { return null; }
    public static IPayResultCallback b(MiniPayHubActivity activity) { return null; }
    public static IPayResultCallback c(MiniPayHubActivity activity) { return null; }
}
