/*
 * Maps a version-info JSON object onto a VersionInfoBean using org.json's opt getters, and wraps
 * that in the ResponseParser override.
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.VersionInfoBean;
import com.taltevo.android.core.ResponseParser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfoParser extends ResponseParser<VersionInfoBean> {
	/**
	 * Returns null for a null object; a missing key becomes "" for the string fields and 0 for num
	 * and miniNumSupport, rather than throwing.
	 */
	public VersionInfoBean parseObject(JSONObject o) throws JSONException {
		VersionInfoBean bean = null;
		if (o != null) {
			bean = new VersionInfoBean();
			bean.setCreatedDate(o.optString("createdDate"));// createdDate
			bean.setMemo(o.optString("memo"));// memo
			bean.setVersionCode(o.optInt("num"));// num
			bean.setMiniNumSupport(o.optInt("miniNumSupport"));// miniNumSupport
			bean.setVersionName(o.optString("name"));// name
			bean.setDownloadLink(o.optString("downloadLink"));// downloadLink
			SplashADParser adParser = new SplashADParser();
			adParser.parse(o);
		}
		return bean;

	}

	@Override
	public VersionInfoBean parseObject(JSONObject jsonObject, Map<String, Object> map) throws ParserException {
		// A JSONException is printed and turned into a null result.
		VersionInfoBean result;
		try {
			result = parseObject(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}
