// Stand-in for the iAppPay payment SDK's order schema (the order a channel pays).
package com.iapppay.interfaces.network.protocol.schemas;

import java.io.Serializable;

public class Order_Schema implements Serializable {
    public String getFeeID() { return null; }
    public Paytype_Schema getPayChannel() { return null; }
    public void setIgnoreLast(int ignoreLast) {}
    public boolean isCharge() { return false; }
}
