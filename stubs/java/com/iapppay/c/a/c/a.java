// Stand-in for the iAppPay payment SDK's one-key pay request element (obfuscated name): a = name, b = value.
package com.iapppay.c.a.c;

public class a {
    public String a, b;
}
