/*
 * Maps each element of a withdrawal-history list onto a WithDrawHistoryBean, returning null for a
 * null element.
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.WithDrawHistoryBean;
import com.taltevo.android.core.JsonListParser;

import java.util.Map;

import org.json.JSONObject;

public class WithDrawHistoryBeanParser extends JsonListParser<WithDrawHistoryBean> {

	@Override
	public WithDrawHistoryBean parseObjectFromJsonObject(JSONObject o, Map<String, Object> map, int position)
			throws ParserException {
		WithDrawHistoryBean bean = null;
		if (o != null) {
			bean = new WithDrawHistoryBean();

			bean.setId(o.optInt("id"));
			bean.setMid(o.optInt("mid"));
			// optDouble returns NaN for a missing or non-numeric value, so an absent amount
			// becomes Float.NaN rather than 0.
			bean.setAmountRMB((float) o.optDouble("amountRMB"));
			bean.setGoldBeans((float) o.optDouble("goldBeans"));
			bean.setAlipayAccount(o.optString("alipayAccount"));
			bean.setCreatedDate(o.optString("createdDate"));
		}
		return bean;

	}
}
