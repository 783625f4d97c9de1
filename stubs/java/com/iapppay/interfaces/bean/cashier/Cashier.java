// Stand-in for the iAppPay payment SDK's cashier state.
package com.iapppay.interfaces.bean.cashier;

import com.iapppay.interfaces.network.protocol.schemas.Order_Schema;

public class Cashier {
    private static final Cashier instance = new Cashier();
    public static Cashier instance() { return instance; }
    public void notifyFeeInfo(Order_Schema order) {}
    public void notifyPayTypeInfo(Order_Schema order) {}
}
