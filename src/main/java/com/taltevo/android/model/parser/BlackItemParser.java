/*
 * Parses blacklist entries, each of which holds only a mid. A list response arrives as a bare JSON
 * array of integers, which parseArray turns into items, while parseObjectFromJsonObject reads the
 * mid key of a single object.
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.BlackItem;
import com.taltevo.android.core.ListResponseParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlackItemParser extends ListResponseParser<BlackItem> {

    @Override
    public List<BlackItem> parseArray(JSONArray arrayData, Map<String, Object> parameters) throws ParserException {
        List<BlackItem> result = new ArrayList<>();
        // A null array gives an empty list rather than an error.
        int count = arrayData != null ? arrayData.length() : 0;
        for (int i = 0; i < count; i++) {
            try {
                BlackItem item = new BlackItem();
                item.setMid(arrayData.getInt(i));
                result.add(item);
            } catch (Exception e) {
                // Any element that cannot be read as an int, such as a nested object, stops the
                // whole list with a ParserException that wraps the cause, so no partial list is
                // returned.
                throw new ParserException(e.getMessage(), e);
            }
        }
        return result;
    }

    @Override
    public BlackItem parseObjectFromJsonObject(JSONObject json, Map<String, Object> parameters, int index) throws ParserException {
        BlackItem bean = null;
        if (json != null) {
            bean = new BlackItem();
            // A missing mid reads as 0.
            bean.setMid(json.optInt("mid"));
        }
        return bean;
    }
}
