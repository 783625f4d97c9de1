/*
 * Reads an upload credential from JSON into an UploadTokenBean: its lifetime in seconds, key, vc,
 * ts and the token string. The ResponseParser override wraps the one-argument parse and, on a
 * JSONException, prints it and returns null.
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.UploadTokenBean;
import com.taltevo.android.core.ResponseParser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadTokenParser extends ResponseParser<UploadTokenBean>{

	public UploadTokenBean parseObject(JSONObject jsonObj) throws JSONException {
		UploadTokenBean uploadTokenBean = new UploadTokenBean();
		// A missing lifetime becomes 0 and missing strings become empty; ts stays a string and is
		// not converted to a number here.
		int expiredAfterSeconds = jsonObj.optInt("expiredAfterSeconds");
		String key = jsonObj.optString("key");
		String vc = jsonObj.optString("vc");
		String ts = jsonObj.optString("ts");
		String uploadToken = jsonObj.optString("uploadToken");
		uploadTokenBean.setExpiredAfterSeconds(expiredAfterSeconds);
		uploadTokenBean.setKey(key);
		uploadTokenBean.setVc(vc);
		uploadTokenBean.setTs(ts);
		uploadTokenBean.setUploadToken(uploadToken);
		return uploadTokenBean;
	}
	
	@Override
	public UploadTokenBean parseObject(JSONObject jsonObj,Map<String, Object> responseHeaders) throws ParserException {
		UploadTokenBean uploadTokenBean = null;
		try {
			uploadTokenBean = parseObject(jsonObj);			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return uploadTokenBean;
	}
}
