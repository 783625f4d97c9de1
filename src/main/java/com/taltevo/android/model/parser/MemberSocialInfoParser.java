/*
 * Maps a JSON object to a MemberSocialInfoBean holding a member id and the fan and follow flags
 * for that member. The static parseObject is public so list parsers can reuse it; the
 * ResponseParser override wraps it, printing any JSONException and returning null.
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.MemberSocialInfoBean;
import com.taltevo.android.core.ResponseParser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberSocialInfoParser extends ResponseParser<MemberSocialInfoBean>{

	public static MemberSocialInfoBean parseObject(JSONObject jsonObj) throws JSONException {
		MemberSocialInfoBean memberSocialInfoBean = new MemberSocialInfoBean();
		// Missing keys become 0 through optInt and never raise an exception.
		int isFans = jsonObj.optInt("isFans");
		int isFollow = jsonObj.optInt("isFollow");
		int mid = jsonObj.optInt("mid");
		memberSocialInfoBean.setIsFans(isFans);
		memberSocialInfoBean.setIsFollow(isFollow);
		memberSocialInfoBean.setMid(mid);
		return memberSocialInfoBean;
	}
	
	@Override
	public MemberSocialInfoBean parseObject(JSONObject jsonObj,Map<String, Object> responseHeaders) throws ParserException {
		MemberSocialInfoBean memberSocialInfoBean = null;
		try {
			memberSocialInfoBean =  parseObject(jsonObj);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return memberSocialInfoBean;
	}
	
}
