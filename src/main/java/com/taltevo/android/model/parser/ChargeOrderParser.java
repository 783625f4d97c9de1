/*
 * Converts a charge order JSON object into a ChargeOrderBean.
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.ChargeOrderBean;
import com.taltevo.android.core.ResponseParser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeOrderParser extends ResponseParser<ChargeOrderBean> {


    /**
     * Each field is read with an opt method, so missing numeric keys become 0 and missing string
     * keys such as prepayId become empty strings.
     */
    static ChargeOrderBean parse(JSONObject json) throws JSONException {
        ChargeOrderBean bean = new ChargeOrderBean();
        // optInt truncates a fractional value, so an amountRMB of 9.9 is stored as 9.
        bean.setAmountRMB(json.optInt("amountRMB"));
        bean.setChargeChannelId(json.optInt("chargeChannelId"));
        bean.setChargeOrderId(json.optString("chargeOrderId"));
        bean.setCreatedBy(json.optInt("createdBy"));
        bean.setDiscount(json.optInt("discount"));
        bean.setGoldBeans(json.optInt("goldBeans"));
        bean.setPrepayId(json.optString("prepayId"));
        return bean;
    }

    @Override
    public ChargeOrderBean parseObject(JSONObject json, Map<String, Object> parameters) throws ParserException {
        ChargeOrderBean bean = null;
        // Any JSONException is printed and turned into a null result.
        try {
            bean = parse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
