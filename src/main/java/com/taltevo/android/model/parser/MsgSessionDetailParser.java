/*
 * Maps one row of a session's detail list to a MsgSessionDetailBean by copying each field by name.
 * Integer ids use -1 for "absent" rather than 0, so a missing id can be told apart from a real id
 * 0. Text fields other than uri default to the empty string.
 */
package com.taltevo.android.model.parser;

import com.taltevo.android.core.ListResponseParser;
import com.taltevo.android.model.MsgSessionDetailBean;

import java.util.Map;

import org.json.JSONObject;

/**
 * Rows of a notice, comment, gift or follow session; absent ids read as -1.
 */
public class MsgSessionDetailParser extends ListResponseParser<MsgSessionDetailBean> {

    @Override
    public MsgSessionDetailBean parseObjectFromJsonObject(JSONObject json, Map<String, Object> params, int index) {
        MsgSessionDetailBean bean = new MsgSessionDetailBean();
        bean.setMid(json.optInt("mid", -1));
        bean.setNickname(json.optString("nickname"));
        bean.setCreatedBy(json.optInt("createdBy", -1));
        bean.setVersusId(json.optInt("versusId", -1));
        bean.setVersusTagName(json.optString("versusTagName"));
        bean.setContestantRedMid(json.optInt("contestantRedMid", -1));
        bean.setContestantBlueMid(json.optInt("contestantBlueMid", -1));
        bean.setColor(json.optInt("color", -1));
        bean.setContent(json.optString("content"));
        bean.setCreatedDate(json.optString("createdDate"));
        // Unlike the other text fields, uri falls back to null rather than the empty string, so
        // callers test a missing link with a null check.
        bean.setUri(json.optString("uri", null));
        return bean;
    }
}
