// Stand-in for the iAppPay payment SDK's per-channel result callback (its handlers' mCallback); reports go nowhere.
package com.iapppay.interfaces.callback;

import com.iapppay.interfaces.network.protocol.schemas.Paytype_Schema;
import com.iapppay.interfaces.network.protocol.schemas.View_Schema;

public class PayChannelCallback {
    public void OnorderSuccess() {}
    public void onOrderFail(String orderId, int code, String msg, String payInfo) {}
    public void onOrderFail(String orderId, int code, String msg, String payInfo, View_Schema view) {}
    public void onOrderFail(String orderId, int code, String msg, int leadRegFlag, View_Schema view) {}
    public void onPayCancel(int code) {}
    public void onPayFail(String orderId, int code, String msg, View_Schema view) {}
    public void onPaySuccess(String orderId, View_Schema view) {}
    public void onPaying(String orderId, View_Schema view) {}
    public void onQueryPrev(String orderId, Paytype_Schema payType, int code, String msg) {}
    public void update(int state) {}
    public void updateOrderID(String orderId) {}
}
