/*
 * Per-element list parser that copies a profit record's ids, amount, tag name, date and status
 * from JSON into a ProfitHistory. A null element produces null; any other input produces a bean,
 * with 0, NaN or an empty string for missing keys.
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.ProfitHistory;
import com.taltevo.android.core.JsonObjectParser;

import java.util.Map;

import org.json.JSONObject;

public class ProfitHistoryParser extends JsonObjectParser<ProfitHistory> {
	
	@Override
	public ProfitHistory parseObjectFromJsonObject(JSONObject jsonObj,Map<String, Object> responseHeaders, int index)throws ParserException {
		ProfitHistory profitHistory = null;
		if(jsonObj != null){
			profitHistory = new ProfitHistory();
			profitHistory.setId(jsonObj.optInt("id"));
			profitHistory.setVersusId(jsonObj.optInt("versusId"));
			profitHistory.setBlueMid(jsonObj.optInt("blueMid"));
			profitHistory.setRedMid(jsonObj.optInt("redMid"));
			// optDouble returns NaN, not 0, when amount is missing.
			profitHistory.setAmount(jsonObj.optDouble("amount"));
			profitHistory.setTagName(jsonObj.optString("tagName"));
			profitHistory.setCreateDate(jsonObj.optString("createdDate"));
			profitHistory.setStatus(jsonObj.optString("status"));
		}
		return profitHistory;
	}
}
