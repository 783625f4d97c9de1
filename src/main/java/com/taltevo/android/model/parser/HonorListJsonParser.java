/*
 * Turns honor ranking JSON into HonorItemBean objects. parse is public and static, so
 * ContributionJsonParser builds on it. Every key is read with an opt method, so a missing numeric
 * key reads as 0 instead of throwing.
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.HonorItemBean;
import com.taltevo.android.core.ListResponseParser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HonorListJsonParser extends ListResponseParser<HonorItemBean> {

    public static HonorItemBean parse(JSONObject json) throws JSONException {

        HonorItemBean bean = new HonorItemBean();

        bean.setVal(json.optInt("val"));
        // winCount and totalCount go to the bean's win and total fields, and the two are not
        // checked against each other.
        bean.setWin(json.optInt("winCount"));
        bean.setTotal(json.optInt("totalCount"));

        bean.setMid(json.optInt("mid"));

        bean.setIsFollow(json.optInt("isFollow"));
        bean.setIsFans(json.optInt("isFans"));
        bean.setRank(json.optInt("rank"));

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
    public HonorItemBean parseObjectFromJsonObject(JSONObject json, Map<String, Object> parameters, int index) throws ParserException {
        HonorItemBean bean = null;
        // A JSON error is printed and gives a null item.
        try {
            bean = parse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bean;
    }

}
