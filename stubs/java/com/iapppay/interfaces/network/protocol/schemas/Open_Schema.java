// Stand-in for the iAppPay payment SDK's third-party binding schema.
package com.iapppay.interfaces.network.protocol.schemas;

public class Open_Schema {
    public int Bind;
}
