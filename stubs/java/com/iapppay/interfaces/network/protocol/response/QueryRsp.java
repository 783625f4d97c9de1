// Stand-in for the iAppPay payment SDK's order query response.
package com.iapppay.interfaces.network.protocol.response;

import com.iapppay.interfaces.network.framwork.Response;
import com.iapppay.interfaces.network.protocol.schemas.View_Schema;

public class QueryRsp extends Response {
    public View_Schema getViewSchema() { return null; }
}
