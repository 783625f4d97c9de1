/*
 * Builds a RechargeAndCricleBean (price, discount, bonus, gold beans, id and accepted payment
 * methods) from a recharge option in JSON. parseInfo logs the raw object, parses the payment
 * methods first, then fills the bean; the parseObject override wraps it and turns any
 * JSONException into a printed trace and null.
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.RechargeAndCricleBean;
import com.taltevo.android.model.RechargeAndCricleBean.PaymentMethodBean;
import com.taltevo.android.core.Logger;
import com.taltevo.android.core.ResponseParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeAndCricleJsonParser extends ResponseParser<RechargeAndCricleBean>{

	public static RechargeAndCricleBean parseInfo(JSONObject jObject) throws JSONException {
		Logger.log(jObject.toString());
		// optDouble gives NaN for a missing key, unlike optInt, which gives 0.
		double amountRMB = jObject.optDouble("amountRMB");
		double discount = jObject.optDouble("discount");
		double present = jObject.optDouble("present");
		int goldBeans = jObject.optInt("goldBeans");
		Integer id = jObject.optInt("id");
		// getJSONArray is strict: a missing or non-array paymentMethod throws, so no bean is built
		// at all.
		JSONArray paymentMethodArray = jObject.getJSONArray("paymentMethod");
		List<PaymentMethodBean> paymentMethodList = new ArrayList<PaymentMethodBean>();
		// Each element must be an object, since getJSONObject throws otherwise; an empty array
		// yields an empty list rather than null.
		for(int u=0;u<paymentMethodArray.length();u++){
			paymentMethodList.add(parsePaymentMethodBean(paymentMethodArray.getJSONObject(u)));
		}
		
		RechargeAndCricleBean rechargeAndCricleBean = new RechargeAndCricleBean();
		rechargeAndCricleBean.setAmountRMB(amountRMB);
		rechargeAndCricleBean.setDiscount(discount);
		rechargeAndCricleBean.setPresent(present);
		rechargeAndCricleBean.setGoldBeans(goldBeans);
		rechargeAndCricleBean.setId(id);
		rechargeAndCricleBean.setPaymentMethod(paymentMethodList);
		
		return rechargeAndCricleBean;
	}
	
	private static PaymentMethodBean parsePaymentMethodBean(JSONObject jObject) throws JSONException {
		int pId =jObject.optInt("id");
		// name is mandatory through getString, while id quietly defaults to 0.
		String pName =jObject.getString("name");
		PaymentMethodBean paymentMethodBean = new PaymentMethodBean();
		paymentMethodBean.setId(pId);
		paymentMethodBean.setName(pName);
		return paymentMethodBean;
	}
	
	@Override
	public RechargeAndCricleBean parseObject(JSONObject jsonObj,Map<String, Object> responseHeaders) throws ParserException {
		RechargeAndCricleBean rechargeAndCricleBean = null;
		try {
			rechargeAndCricleBean = parseInfo(jsonObj);			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return rechargeAndCricleBean;
	}
}
