/*
 * Builds CarsouselImg list items from JSON objects that carry image and link strings.
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.CarsouselImg;
import com.taltevo.android.core.ListResponseParser;

import java.util.Map;

import org.json.JSONObject;

public class CarsouselImgParser extends ListResponseParser<CarsouselImg> {
    @Override
    public CarsouselImg parseObjectFromJsonObject(JSONObject json, Map parameters, int index) throws ParserException {
        // Null input gives a null item; missing keys become empty strings through optString, not
        // null.
        CarsouselImg bean = null;
        if (json != null) {
            bean = new CarsouselImg();
            bean.setImage(json.optString("image"));
            bean.setLink(json.optString("link"));
        }
        return bean;
    }
}
