/*
 * Copies amount, rule and amountNotice from a JSON object into a WithdrawRule; a null object gives
 * null, an absent amount gives 0 and absent strings give "".
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.WithdrawRule;
import com.taltevo.android.core.ResponseParser;

import java.util.Map;

import org.json.JSONObject;

public class WithdrawRuleParser extends ResponseParser<WithdrawRule> {

	@Override
	public WithdrawRule parseObject(JSONObject jsonObject, Map<String, Object> map) throws ParserException {
		WithdrawRule bean = null;
		if (jsonObject != null) {
			bean = new WithdrawRule();
			bean.setAmount(jsonObject.optInt("amount"));
			bean.setRule(jsonObject.optString("rule"));
			bean.setAmountNotice(jsonObject.optString("amountNotice"));
		}
		return bean;
	}

}
