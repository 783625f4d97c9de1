/*
 * Response subclass whose body hook parses nothing: it only writes the full JSON text to Logger,
 * and it ignores a null argument.
 */
package com.taltevo.android.core;

import com.iapppay.interfaces.network.framwork.Response;

import org.json.JSONObject;

public class LoggingResponse extends Response {

    private final String tag = WaitResponse.class.getSimpleName();

    /*
     * (non-Javadoc)
     * @see com.iapppay.interfaces.network.framwork.Response#bodyReadFrom(org.
     * json.JSONObject)
     */
    @Override
    public void bodyReadFrom(JSONObject json) {
        if (null != json) {
            Logger.log("json :" + json.toString());
        }
    }
}
