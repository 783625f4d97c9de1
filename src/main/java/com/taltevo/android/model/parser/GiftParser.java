/*
 * Maps gift JSON to a GiftBean through the static parseInfo method, which GiftListParser also
 * uses.
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.GiftBean;
import com.taltevo.android.core.ResponseParser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftParser extends ResponseParser<GiftBean> {

    @Override
    public GiftBean parseObject(JSONObject json, Map<String, Object> parameters) throws ParserException {
        GiftBean bean = null;

        try {
            bean = parseInfo(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bean;
    }

    static GiftBean parseInfo(JSONObject json) throws JSONException {
        // icon, id, name and price are required and throw JSONException when they are missing;
        // parseObject then returns null.
        String icon = json.getString("icon");
        Integer id = json.getInt("id");
        String name = json.getString("name");
        Integer price = json.getInt("price");
        // animationVersion is optional and defaults to 0; it is stored through setVc.
        long animationVersion = json.optLong("animationVersion");

        GiftBean bean = new GiftBean();
        bean.setIcon(icon);
        bean.setId(id);
        bean.setName(name);
        bean.setPrice(price);
        bean.setVc(animationVersion);
        return bean;
    }
}
