/*
 * Maps a challenge video JSON object to a ChallengeVideoBean; the static parse method is shared
 * with the list parser.
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.ChallengeVideoBean;
import com.taltevo.android.core.ResponseParser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeVideoJsonParser extends ResponseParser<ChallengeVideoBean> {

    @Override
    public ChallengeVideoBean parseObject(JSONObject json, Map<String, Object> parameters) throws ParserException {
        ChallengeVideoBean bean = null;
        // Failures come back as null after the stack trace is printed, not as a ParserException.
        try {
            bean = parse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    static ChallengeVideoBean parse(JSONObject json) throws JSONException {
        // id, mid, tagId, tagName and frontCover are required: getInt and getString throw
        // JSONException when a key is absent, so a video without a cover fails as a whole.
        Integer id = json.getInt("id");
        Integer mid = json.getInt("mid");
        Integer tagId = json.getInt("tagId");
        String tagName = json.getString("tagName");
        String frontCover = json.getString("frontCover");

        // description and m3u8SRC1M are optional and default to empty strings.
        String description = json.optString("description");
        String _m3u8SRC1M = json.optString("m3u8SRC1M");

        ChallengeVideoBean bean = new ChallengeVideoBean();
        bean.setId(id);
        bean.setMid(mid);
        bean.setTagId(tagId);
        bean.setTagName(tagName);
        bean.setFrontCover(frontCover);
        bean.setDescription(description);
        bean.setM3u8SRC1M(_m3u8SRC1M);

        // tagActivity is used only when it is a JSON object, and without it the bean gets no
        // activity. An object with no duration still calls setActivity with an empty string.
        JSONObject activity = json.optJSONObject("tagActivity");

        if (activity != null) {
            bean.setActivity(activity.optString("duration"));
        }

        return bean;
    }
}
