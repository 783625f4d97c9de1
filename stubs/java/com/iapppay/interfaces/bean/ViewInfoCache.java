// Stand-in for the iAppPay payment SDK's screen data cache.
package com.iapppay.interfaces.bean;

public class ViewInfoCache {
    private static final ViewInfoCache instance = new ViewInfoCache();
    public static ViewInfoCache getInstance() { return instance; }
    public String getSmsCode() { return null; }
}
