// Stand-in for the iAppPay payment SDK's set-password response.
package com.iapppay.interfaces.network.protocol.response;

import com.iapppay.interfaces.network.framwork.Response;
import com.iapppay.interfaces.network.protocol.schemas.Open_Schema;
import com.iapppay.interfaces.network.protocol.schemas.Order_Schema;
import com.iapppay.interfaces.network.protocol.schemas.User_Schema;

public class SetAccountInfoResp extends Response {
    public Open_Schema Open;
    public Order_Schema order;
    public User_Schema userInfo;
}
