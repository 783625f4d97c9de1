/*
 * Builds a CommentBean from a JSON envelope that has a required body object and an optional extras
 * object describing the versus context.
 */
package com.taltevo.android.model.parser;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.model.CommentBean;
import com.taltevo.android.core.ResponseParser;
import com.taltevo.android.core.UriHelper;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentJsonParser extends ResponseParser<CommentBean> {

    @Override
    public CommentBean parseObject(JSONObject json, Map<String, Object> parameters) throws ParserException {
        CommentBean bean = null;
        try {
            bean = parse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static CommentBean parse(JSONObject json) throws JSONException {
        CommentBean bean = new CommentBean();
        // body, its content and its id are required; if any of them is missing a JSONException is
        // thrown, which parseObject prints and turns into null.
        JSONObject body = json.getJSONObject("body");
        String content = body.getString("content");
        Integer id = body.getInt("id");
        Date createdDate = UriHelper.optDate(body, "createdDate");
        // The comment's author is taken from the mid key and reads 0 when that key is absent.
        Integer createdBy = body.optInt("mid");

        bean.setId(id);
        bean.setContent(content);
        bean.setCreatedBy(createdBy);
        bean.setCreatedDate(createdDate);

        // Without extras the versus fields keep the bean's defaults. With extras, each missing key
        // becomes 0 or an empty string, so a missing versusId reads as 0.
        JSONObject extras = json.optJSONObject("extras");
        if (extras != null) {
            String contestantType = extras.optString("contestantType");
            // optInt returns a primitive that is boxed into an Integer, so these values are never
            // null.
            Integer versusId = extras.optInt("versusId");
            Integer referredMid = extras.optInt("referredMid");
            bean.setContestantType(contestantType);
            String referredContestantType = extras.optString("referredContestantType");
            bean.setReferredContestantType(referredContestantType);
            bean.setVersusId(versusId);
            bean.setReferredMid(referredMid);
            bean.setReferredNickname(extras.optString("referredNickname"));

        }

        return bean;
    }
}
