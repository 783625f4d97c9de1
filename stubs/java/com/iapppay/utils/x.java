// Stand-in for the iAppPay payment SDK's mobile carrier type (obfuscated name); knows no carrier.
package com.iapppay.utils;

public class x {
    public static final x NONE = new x();
    public static x a(String imsi) { return NONE; }
}
