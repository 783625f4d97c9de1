// Stand-in for the iAppPay payment SDK's order query callback.
package com.iapppay.interfaces.callback;

import com.iapppay.interfaces.network.protocol.response.QueryRsp;

public interface QueryPayResultCallback {
    void onQueryPayResultFail(int code, String msg, Object... args);
    void onQueryPayResultSuccess(QueryRsp rsp);
}
