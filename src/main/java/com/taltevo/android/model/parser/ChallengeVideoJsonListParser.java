/*
 * Parses each list element by handing it to ChallengeVideoJsonParser.parse, so list and single
 * responses follow the same field rules.
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.ChallengeVideoBean;
import com.taltevo.android.core.ListResponseParser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeVideoJsonListParser extends ListResponseParser<ChallengeVideoBean> {

    @Override
    public ChallengeVideoBean parseObjectFromJsonObject(JSONObject json, Map<String, Object> parameters, int index) throws ParserException {
        ChallengeVideoBean bean = null;
        // A JSONException, for example from a missing id or tagName, is printed and swallowed, and
        // this method returns null for that element.
        try {
            bean = ChallengeVideoJsonParser.parse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

}
