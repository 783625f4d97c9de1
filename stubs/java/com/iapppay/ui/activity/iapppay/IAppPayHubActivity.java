// Stand-in for the iAppPay payment SDK's account cashier screen.
package com.iapppay.ui.activity.iapppay;

import com.iapppay.fastpay.ui.BaseActivity;
import com.iapppay.interfaces.callback.IPayResultCallback;

public class IAppPayHubActivity extends BaseActivity {
    public int s;
    public static IPayResultCallback a(IAppPayHubActivity activity) { return null; }
}
