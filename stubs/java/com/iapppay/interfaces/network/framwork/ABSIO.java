// Stand-in for the iAppPay payment SDK's schema decoder; decodes nothing.
package com.iapppay.interfaces.network.framwork;

import org.json.JSONObject;

public class ABSIO {
    public static Object decodeSchema(Class<?> type, JSONObject json) { return null; }
    public static Object[] decodeSchemaArray(Class<?> type, String key, JSONObject json) { return null; }
}
