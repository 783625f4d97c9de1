/*
 * Converts a tag JSON object into a TagActivityBean with its id and name and, when present, the
 * nested activity's duration, start and end dates and description. A null input gives null.
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.TagActivityBean;
import com.taltevo.android.core.ResponseParser;

import java.util.Map;

import org.json.JSONObject;

public class TagActivityParser extends ResponseParser<TagActivityBean> {

		@Override
	public TagActivityBean parseObject(JSONObject jsonObj,Map<String, Object> responseHeaders) throws ParserException {
		TagActivityBean tagActivityBean = null;
		if(jsonObj != null){
			tagActivityBean = new TagActivityBean();
			int id = jsonObj.optInt("id");
			tagActivityBean.setId(id);
			String name = jsonObj.optString("name");
			tagActivityBean.setName(name);
			JSONObject activity = jsonObj.optJSONObject("activity");
			// Without an activity object setActivity is never called, so the bean carries only id
			// and name.
			if(activity != null){
				String duration = activity.optString("duration");
				String startDate = activity.optString("startDate");
				String endDate = activity.optString("endDate");
				String desc = activity.optString("desc");
				tagActivityBean.setActivity(duration,startDate,endDate,desc);
			}
		}
		return tagActivityBean;
	}
}
