// Stand-in for the iAppPay payment SDK's user schema.
package com.iapppay.interfaces.network.protocol.schemas;

public class User_Schema {
}
