package com.taltevo.android.core;

import org.json.JSONObject;

/** User facts given to Statistics.init; sent with each statistics upload as "UserInfo". */
public class ErrorListener {
    public JSONObject toJson() {
        return new JSONObject();
    }
}
