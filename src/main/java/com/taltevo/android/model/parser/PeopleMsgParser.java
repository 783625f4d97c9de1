/*
 * Maps one message of a private dialog to a PeopleMsgBean. Absent numbers read as 0 and absent
 * text as the empty string, so a missing id cannot be told from id 0.
 */
package com.taltevo.android.model.parser;

import com.taltevo.android.core.ListResponseParser;
import com.taltevo.android.model.PeopleMsgBean;

import java.util.Map;

import org.json.JSONObject;

/**
 * Messages of a private dialog: id, fromMid, content, createdDate.
 */
public class PeopleMsgParser extends ListResponseParser<PeopleMsgBean> {

    @Override
    public PeopleMsgBean parseObjectFromJsonObject(JSONObject json, Map<String, Object> params, int index) {
        PeopleMsgBean bean = new PeopleMsgBean();
        bean.setId(json.optInt("id"));
        bean.setFromMid(json.optInt("fromMid"));
        bean.setContent(json.optString("content"));
        bean.setCreatedDate(json.optString("createdDate"));
        return bean;
    }
}
