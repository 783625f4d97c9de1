// Stand-in for the iAppPay payment SDK's Alipay result parser; finds no status.
package com.iapppay.pay.channel.alipay;

public class Result {
    public Result(String raw) {}
    public String getResultStatus() { return null; }
}
