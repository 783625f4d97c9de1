// Stand-in for the iAppPay payment SDK's account schema.
package com.iapppay.interfaces.network.protocol.schemas;

public class Account_Schema {
}
