/*
 * Turns one JSON object into an HonorItemBean carrying a member id, fan and follow flags, a bean
 * count and a rank. The two-argument override is the ResponseParser entry point; it delegates to
 * the one-argument version and handles a JSONException by printing it and returning null.
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.HonorItemBean;
import com.taltevo.android.core.ResponseParser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberContributionToPaser extends ResponseParser<HonorItemBean> {

	public HonorItemBean parseObject(JSONObject jsonObj) throws JSONException {
		HonorItemBean memberContributionBean =  new HonorItemBean();
		// Every field is read with optInt, so a missing or non-numeric key gives 0 rather than an
		// exception.
		int mid = jsonObj.optInt("mid");
		int isFans = jsonObj.optInt("isFans");
		int isFollow = jsonObj.optInt("isFollow");
		int beans = jsonObj.optInt("beans");
		int rank = jsonObj.optInt("rank");
		memberContributionBean.setMid(mid);
		memberContributionBean.setIsFans(isFans);
		memberContributionBean.setIsFollow(isFollow);
		memberContributionBean.setBeans(beans);
		memberContributionBean.setRank(rank);
		
		return memberContributionBean;
	}

	@Override
	public HonorItemBean parseObject(JSONObject jsonObj, Map<String, Object> responseHeaders) throws ParserException {
		HonorItemBean memberContributionBean = null;
		try {
			memberContributionBean = parseObject(jsonObj);			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return memberContributionBean;
	}

}
