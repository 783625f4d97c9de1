// Stand-in for the iAppPay payment SDK's result-screen schema.
package com.iapppay.interfaces.network.protocol.schemas;

public class View_Schema {
    public int getLeadRegFlag() { return 0; }
}
