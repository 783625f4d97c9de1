// Stand-in for the iAppPay payment SDK's place-order response.
package com.iapppay.interfaces.network.protocol.response;

import com.iapppay.interfaces.network.protocol.schemas.View_Schema;

public class OrderMsgResponse {
    public int RetCode;
    public String ErrorMsg, OrderID;
    public View_Schema view_Schema;
    public int getRetCode() { return RetCode; }
    public String getErrorMsg() { return ErrorMsg; }
    public String getOrderID() { return OrderID; }
    public View_Schema getView_Schema() { return view_Schema; }
    public Integer getPayChannel_child() { return null; }
    public String getPayInfo() { return null; }
    public String getPayParam() { return null; }
}
