// Stand-in for the iAppPay payment SDK's network type names (obfuscated name).
package com.iapppay.utils;

public class u {
    public static final String NONE = "NONE";
    public static final String WIFI = "WIFI";
}
