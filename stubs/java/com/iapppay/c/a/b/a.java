// Stand-in for the iAppPay payment SDK's one-key pay response (obfuscated name): a = next step, c() = result code i and message j.
package com.iapppay.c.a.b;

public class a {
    public String a, j;
    public int i;
    public a c() { return this; }
}
