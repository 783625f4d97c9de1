// Stand-in for the iAppPay payment SDK's pay type schema.
package com.iapppay.interfaces.network.protocol.schemas;

public class Paytype_Schema {
    public int PayType;
    public int reqPayPwd;
}
