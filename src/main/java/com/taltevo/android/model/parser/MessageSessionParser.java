/*
 * Turns one element of a message-session list into a MessageSessionBean; the ListResponseParser
 * base calls it per element and passes params and index, which are unused here. Missing fields
 * take the org.json opt defaults: 0 for numbers and the empty string for text.
 */
package com.taltevo.android.model.parser;

import com.taltevo.android.core.ListResponseParser;
import com.taltevo.android.model.MessageSessionBean;

import java.util.Map;

import org.json.JSONObject;

/**
 * Message sessions: messageSessionKey, unreadCount, lastChangeTime and lastMessage {id, mid,
 * content, createdDate, uri}.
 */
public class MessageSessionParser extends ListResponseParser<MessageSessionBean> {

    @Override
    public MessageSessionBean parseObjectFromJsonObject(JSONObject json, Map<String, Object> params, int index) {
        MessageSessionBean bean = new MessageSessionBean();
        bean.setMessageSessionKey(json.optString("messageSessionKey"));
        bean.setUnreadCount(json.optInt("unreadCount"));
        bean.setLastChangeTime(json.optString("lastChangeTime"));
        // The nested object is optional: without it setLastMessage is never called, so the bean's
        // last message stays unset.
        JSONObject last = json.optJSONObject("lastMessage");
        if (last != null) {
            MessageSessionBean.LastMessage message = new MessageSessionBean.LastMessage();
            message.setId(last.optInt("id"));
            message.setMid(last.optInt("mid"));
            message.setContent(last.optString("content"));
            message.setCreatedDate(last.optString("createdDate"));
            message.setUri(last.optString("uri"));
            bean.setLastMessage(message);
        }
        return bean;
    }
}
