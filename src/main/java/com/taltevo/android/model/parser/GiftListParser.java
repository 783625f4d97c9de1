/*
 * Parses each gift list element with GiftParser.parseInfo, so list items follow the same
 * required-field rules as a single gift.
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.GiftBean;
import com.taltevo.android.core.ListResponseParser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftListParser extends ListResponseParser<GiftBean> {

    @Override
    public GiftBean parseObjectFromJsonObject(JSONObject json, Map<String, Object> parameters, int index) throws ParserException {
        GiftBean bean = null;

        // A parse error is printed and the element comes back as null.
        try {
            bean = GiftParser.parseInfo(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bean;
    }
}
