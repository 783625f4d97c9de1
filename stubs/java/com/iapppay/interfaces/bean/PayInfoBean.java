// Stand-in for the iAppPay payment SDK's placed-order data.
package com.iapppay.interfaces.bean;

import com.iapppay.interfaces.network.protocol.schemas.View_Schema;

import java.io.Serializable;

public class PayInfoBean implements Serializable {
    private String orderID, payParam;
    private View_Schema view;
    public void setOrderID(String orderID) { this.orderID = orderID; }
    public String getOrderID() { return orderID; }
    public void setPayParam(String payParam) { this.payParam = payParam; }
    public String getPayParam() { return payParam; }
    public void setView_Schema(View_Schema view) { this.view = view; }
    public View_Schema getView_Schema() { return view; }
    public void setPayChannel(int payChannel) {}
    public void setPayChannel_child(Integer child) {}
    public void setPayInfo(String payInfo) {}
    public String getFeeID() { return null; }
}
