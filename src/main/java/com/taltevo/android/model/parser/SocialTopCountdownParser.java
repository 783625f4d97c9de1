/*
 * Reads four integer countdowns into a SocialTopCountdownBean, using JSON keys taken from the
 * honor_type string array in the app's resources rather than fixed literals. The keys are loaded
 * on first use and cached per parser instance; the ResponseParser override wraps the one-argument
 * parse and returns null after printing any JSONException.
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.model.SocialTopCountdownBean;
import com.taltevo.android.core.ResponseParser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialTopCountdownParser extends ResponseParser<SocialTopCountdownBean> {
	private String [] honorTypes;
	
	/**
	 * Positions are 1-based: position 1 reads array index 0, so the resource array needs at least
	 * four entries or the fourth lookup throws ArrayIndexOutOfBoundsException.
	 */
	private String getString(int position){
		if(honorTypes==null){
			honorTypes =App.getInstance().getResources().getStringArray(R.array.honor_type);
		}
		return honorTypes[position-1];
	}
	public SocialTopCountdownBean parseObject(JSONObject jsonObj) throws JSONException {
		SocialTopCountdownBean socialTopCountdownBean = new SocialTopCountdownBean();
		int listOfTop1 = jsonObj.optInt(getString(1));
		int listOfTop2 = jsonObj.optInt(getString(2));
		int listOfTop3 = jsonObj.optInt(getString(3));
		int listOfTop4 = jsonObj.optInt(getString(4));
		socialTopCountdownBean.setListOfTop1(listOfTop1);
		socialTopCountdownBean.setListOfTop2(listOfTop2);
		socialTopCountdownBean.setListOfTop3(listOfTop3);
		socialTopCountdownBean.setListOfTop4(listOfTop4);
		return socialTopCountdownBean;
	}
	
	@Override
	public SocialTopCountdownBean parseObject(JSONObject jsonObj,Map<String, Object> responseHeaders) throws ParserException {
		SocialTopCountdownBean socialTopCountdownBean = null;
		try {
			socialTopCountdownBean = parseObject(jsonObj);			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return socialTopCountdownBean;
	}
}
