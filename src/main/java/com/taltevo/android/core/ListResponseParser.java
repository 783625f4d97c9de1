/*
 * Turns a response's "data" into a List<T>. parseData passes a JSONArray to parseArray, which
 * calls the per-element hook parseObjectFromJsonObject. The base hook yields null, so this class
 * by itself returns empty lists.
 */
package com.taltevo.android.core;

import com.tallano.dabase.exception.ParserException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a "data" array into a list, one parseObjectFromJsonObject per element; elements parsed
 * to null are left out.
 */
public class ListResponseParser<T> extends ResponseParser<List<T>> {

    @Override
    protected Object parseData(JSONObject json, Object data) throws Exception {
        // Data that is not an array, null or an object included, gives an empty list, not an
        // error.
        return parseArray(data instanceof JSONArray ? (JSONArray) data : null, null);
    }

    public List<T> parseArray(JSONArray array, Map<String, Object> params) throws ParserException {
        List<T> list = new ArrayList<>();
        // A null array skips the loop. optJSONObject yields null for a non-object element, and the
        // hook receives that null with its index.
        for (int i = 0; array != null && i < array.length(); i++) {
            T item = parseObjectFromJsonObject(array.optJSONObject(i), params, i);
            if (item != null) list.add(item);
        }
        return list;
    }

    public T parseObjectFromJsonObject(JSONObject json, Map<String, Object> params, int index) throws ParserException {
        // Returning null drops every element unless a subclass overrides this.
        return null;
    }
}
