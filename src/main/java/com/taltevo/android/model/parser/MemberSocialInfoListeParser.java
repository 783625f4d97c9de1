/*
 * Per-element list parser that delegates each JSON object to MemberSocialInfoParser.parseObject; a
 * JSONException is printed and null is returned for that element instead of propagating.
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.MemberSocialInfoBean;
import com.taltevo.android.core.JsonObjectParser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberSocialInfoListeParser extends JsonObjectParser<MemberSocialInfoBean> {

	@Override
	public MemberSocialInfoBean parseObjectFromJsonObject(JSONObject jsonObj,Map<String, Object> responseHeaders, int index)throws ParserException {
		MemberSocialInfoBean memberSocialInfoBean = null;
		try {
			memberSocialInfoBean =  MemberSocialInfoParser.parseObject(jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return memberSocialInfoBean;
	}

}
