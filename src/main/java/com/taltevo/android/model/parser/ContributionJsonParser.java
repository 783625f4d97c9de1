/*
 * Parses a contribution entry by reusing HonorListJsonParser.parse and then choosing the role
 * color.
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.HonorItemBean;
import com.taltevo.android.core.ResponseParser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContributionJsonParser extends ResponseParser<HonorItemBean> {

    static HonorItemBean parse(JSONObject json) throws JSONException {
        HonorItemBean bean = HonorListJsonParser.parse(json);

        //角色
        String role = json.optString("contestantRole");

        if (role != null) {
            if (role.equals("BLUE")) {
                int lanse = 0xFF03A9F3;
                bean.setRole_color(lanse);
            } else {
                int hongse = 0xFFF44236;
                bean.setRole_color(hongse);
            }
        }

        return bean;
    }


    @Override
    public HonorItemBean parseObject(JSONObject json, Map<String, Object> parameters) throws ParserException {
        HonorItemBean bean = null;
        // A JSON error is printed and a null bean is returned.
        try {
            bean = parse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bean;
    }
}
