/*
 * Parses each element of a versus list with VersusJsonParser.parseObject.
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.VersusBean;
import com.taltevo.android.core.JsonListParser;

import java.util.Map;

import org.json.JSONObject;

public class VersusListParser extends JsonListParser<VersusBean> {

	@Override
	public VersusBean parseObjectFromJsonObject(JSONObject o, Map<String, Object> map, int position)
			throws ParserException {
		// An exception while parsing one element is printed and gives null for that element.
		VersusBean result;
		try {
			result = VersusJsonParser.parseObject(o);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}
