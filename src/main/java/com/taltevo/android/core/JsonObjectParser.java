package com.taltevo.android.core;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A "data" array is parsed as a list (subclasses); any other answer is returned as the JSONObject
 * of "data" with the envelope's "code" and "msg" put beside its keys.
 */
public class JsonObjectParser<T> extends ListResponseParser<T> {

    @Override
    protected Object parseData(JSONObject json, Object data) throws Exception {
        if (data instanceof JSONArray) return super.parseData(json, data);
        JSONObject result = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
        return result.put("code", json.optInt("code")).put("msg", json.optString("msg"));
    }
}
