/*
 * Reads a member's social summary (consumption, fan and follow counts, incoming beans, fan and
 * follow flags, video count) into a SocialInfoBean. The ResponseParser override calls the
 * one-argument parseObject and turns a JSONException into a printed trace and a null result.
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.SocialInfoBean;
import com.taltevo.android.core.ResponseParser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialInfoParser extends ResponseParser<SocialInfoBean> {

	public SocialInfoBean parseObject(JSONObject jsonObj) throws JSONException {
		SocialInfoBean socialInfoBean = new SocialInfoBean();
		// All seven values use optInt, so each missing or non-numeric key becomes 0 and the bean
		// is always fully filled.
		int consume = jsonObj.optInt("consume");
		int fans = jsonObj.optInt("fans");
		int follow = jsonObj.optInt("follow");
		int incomeBeans = jsonObj.optInt("incomeBeans");
		int isFans = jsonObj.optInt("isFans");
		int isFollow = jsonObj.optInt("isFollow");
		int videos = jsonObj.optInt("videos");
		socialInfoBean.setConsume(consume);
		socialInfoBean.setFans(fans);
		socialInfoBean.setFollow(follow);
		socialInfoBean.setIncomeBeans(incomeBeans);
		socialInfoBean.setIsFans(isFans);
		socialInfoBean.setIsFollow(isFollow);
		socialInfoBean.setVideos(videos);
		return socialInfoBean;
	}
	
	@Override
	public SocialInfoBean parseObject(JSONObject jsonObj,Map<String, Object> responseHeaders) throws ParserException {
		SocialInfoBean socialInfoBean = null;
		try {
			socialInfoBean = parseObject(jsonObj);			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return socialInfoBean;
	}
}
