package com.zypk;

import com.taltevo.android.core.UriHelper;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Older parser base: a parser names the data type it reads and turns one JSON object into it.
 */
public abstract class BaseJsonParser<T> {

    public abstract String getDataType();

    public abstract T parseObject(JSONObject obj) throws JSONException;

    /** A "yyyy-MM-dd HH:mm:ss" date, or null. */
    protected static Date getDateYMDHMS(JSONObject obj, String key) {
        return UriHelper.optDate(obj, key);
    }
}
