/*
 * Logs the whole response JSON, then reads the string under Body.Wait into waitTime; all other
 * Body keys are ignored.
 */
package com.taltevo.android.core;

import com.iapppay.interfaces.network.framwork.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WaitResponse extends Response {

    /**
     * Null until a Body carrying Wait is read; a later response without Wait leaves the old value
     * in place.
     */
    public final String getWaitTime() {
        return this.waitTime;
    }

    private final String tag = WaitResponse.class.getSimpleName();
    private String waitTime;

    /*
     * (non-Javadoc)
     * @see com.iapppay.interfaces.network.framwork.Response#bodyReadFrom(org.
     * json.JSONObject)
     */
    @Override
    public void bodyReadFrom(JSONObject json) {
        // A null json is skipped for both logging and parsing.
        if(null != json) {
            Logger.log("json :" + json.toString());
        }
        try {
            if (null != json && json.has("Body")) {
                JSONObject body = json.getJSONObject("Body");
                if(null != body) {
                    if(body.has("Wait")) {
                        waitTime = body.getString("Wait");
                    }
                }
            }
        }catch (JSONException e) {
            // A JSONException, such as Body not being an object, is printed and leaves waitTime
            // unchanged.
            e.printStackTrace();
        }
    }
}
