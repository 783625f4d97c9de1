package com.taltevo.android.core;

import org.json.JSONObject;

/** App facts given to Statistics.init; sent with each statistics upload as "AppInfo". */
public class DataListener {
    public JSONObject toJson() {
        return new JSONObject();
    }
}
