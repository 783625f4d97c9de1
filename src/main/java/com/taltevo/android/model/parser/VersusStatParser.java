/*
 * Reads the total and win counts of a JSON object into a VersusStatBean.
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.VersusStatBean;
import com.taltevo.android.core.ResponseParser;

import java.util.Map;

import org.json.JSONObject;

public class VersusStatParser extends ResponseParser<VersusStatBean> {
	/**
	 * The object must not be null; an absent or non-numeric total or win becomes 0.
	 */
	public VersusStatBean parseObject(JSONObject o) throws org.json.JSONException {
		VersusStatBean versusStat = new VersusStatBean();
		versusStat.setTotal(o.optInt("total"));
		versusStat.setWin(o.optInt("win"));
		return versusStat;

	}

	@Override
	public VersusStatBean parseObject(JSONObject jsonObject, Map<String, Object> map) throws ParserException {
		// A JSONException is printed and gives a null result.
		VersusStatBean result;
		try {
			result = parseObject(jsonObject);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}
