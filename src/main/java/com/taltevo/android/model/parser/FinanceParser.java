/*
 * Turns a finance JSON object into a FinanceBean. The one-argument parseObject does the mapping,
 * and the overridden two-argument form wraps it.
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.FinanceBean;
import com.taltevo.android.core.ResponseParser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FinanceParser extends ResponseParser<FinanceBean> {

    public FinanceBean parseObject(JSONObject json) throws JSONException {
        FinanceBean bean = null;
        if (json != null) {
            bean = new FinanceBean();
            // For missing numeric keys optDouble gives NaN and optInt gives 0, so a missing
            // balance reads as NaN, not zero.
            bean.setBalance(json.optDouble("balance"));
            bean.setConsume(json.optDouble("consume"));
            bean.setProfitBalance(json.optDouble("profitBalance"));
            bean.setProfitConsume(json.optDouble("profitConsume"));
            // lastChange is the only required key: getString throws when it is absent, and the
            // exception reaches the wrapper below.
            bean.setLastChange(json.getString("lastChange"));
            bean.setMid(json.optInt("mid"));
            bean.setRedBeans(json.optInt("redBeans"));
        }
        return bean;
    }


    @Override
    public FinanceBean parseObject(JSONObject json, Map<String, Object> parameters) throws ParserException {
        FinanceBean bean = null;
        try {
            // A missing lastChange therefore gives null for the whole bean, not a bean with an
            // empty date.
            bean = parseObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
