// Stand-in for the iAppPay payment SDK's bound-accounts response.
package com.iapppay.interfaces.network.protocol.response;

import com.iapppay.interfaces.network.framwork.Response;
import com.iapppay.interfaces.network.protocol.schemas.Open_Schema;

public class AccountBindListRsp extends Response {
    public Open_Schema Open;
    public Object OInfs;
}
