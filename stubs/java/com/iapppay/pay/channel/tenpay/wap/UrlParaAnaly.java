// Stand-in for the iAppPay payment SDK's URL parameter reader; finds nothing.
package com.iapppay.pay.channel.tenpay.wap;

public class UrlParaAnaly {
    public static String URLPara(String url, String name) { return null; }
}
