/*
 * Per-element list parser that reuses RechargeAndCricleJsonParser.parseInfo for each JSON object.
 * Because parseInfo requires a paymentMethod array and a name in every method, a missing one
 * surfaces here as a printed JSONException and a null element.
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.RechargeAndCricleBean;
import com.taltevo.android.core.JsonObjectParser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeAndCricleJsonListParser extends JsonObjectParser<RechargeAndCricleBean> {
	
	@Override
	public RechargeAndCricleBean parseObjectFromJsonObject(JSONObject jsonObj,Map<String, Object> responseHeaders, int index)throws ParserException {
		RechargeAndCricleBean rechargeAndCricleBean = null;
		try {
			rechargeAndCricleBean = RechargeAndCricleJsonParser.parseInfo(jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rechargeAndCricleBean;
	}
}
