/*
 * Per-element list parser that turns a tag JSON object into a TagBean with id, name and cover
 * image, plus duration and description from the nested activity object. A null element gives null.
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.TagBean;
import com.taltevo.android.core.JsonObjectParser;

import java.util.Map;

import org.json.JSONObject;

public class TagBeanParser extends JsonObjectParser<TagBean> {
	
	@Override
	public TagBean parseObjectFromJsonObject(JSONObject jsonObj,Map<String, Object> responseHeaders, int index)throws ParserException {
		TagBean tagBean = null;
		if(jsonObj != null){
			tagBean = new TagBean();
			int id = jsonObj.optInt("id");
			tagBean.setId(id);
			String name = jsonObj.optString("name");
			tagBean.setName(name);
			String frontCover = jsonObj.optString("frontCover");
			tagBean.setFrontCover(frontCover);
			JSONObject activity = jsonObj.optJSONObject("activity");
			// setActivity runs only when activity is a JSON object; otherwise those fields are
			// left as the new bean had them.
			if(activity != null){
				String duration = activity.optString("duration");
				String description = activity.optString("description");
				tagBean.setActivity(duration,description);
			}
		}
		return tagBean;
	}
}
