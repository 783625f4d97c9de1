// Stand-in for the iAppPay payment SDK's server response base; decodes nothing.
package com.iapppay.interfaces.network.framwork;

import org.json.JSONObject;

public class Response {
    private ABSHeader mHeader;
    public static Object decodeJson(Class<?> type, JSONObject json) { return null; }
    public ABSHeader getmHeader() { return mHeader; }
    public void bodyReadFrom(JSONObject json) {}
}
