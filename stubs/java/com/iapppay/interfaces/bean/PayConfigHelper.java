// Stand-in for the iAppPay payment SDK's server-given page addresses (none here).
package com.iapppay.interfaces.bean;

public class PayConfigHelper {
    private static final PayConfigHelper instance = new PayConfigHelper();
    public static PayConfigHelper getInstance() { return instance; }
    public String getAgreeUrl() { return null; }
    public String getBankListUrl() { return null; }
}
