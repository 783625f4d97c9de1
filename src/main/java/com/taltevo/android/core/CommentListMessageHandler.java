/*
 * Turns a comment-list message into a list of parsed comments plus an optional total count, and
 * hands both to the callback. Each element of the JSON array under body is parsed in order. A
 * totalCnt found in extras is passed as the extras map.
 */
package com.taltevo.android.core;

import com.taltevo.android.model.parser.CommentJsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表消息处理器
 */
public class CommentListMessageHandler extends MessageHandler {
    public CommentListMessageHandler(String path) {
        super(path);
    }

    @Override
    protected boolean routeMessage(MessageRequest msg) {
        JSONObject jsonObject = msg.getJson();
        List datas = new ArrayList<>();
        HashMap<String, Object> extras = null;//transfer total count
        try {
            // getJSONArray throws if body is missing or is not an array, which sends control to
            // the catch with an empty list.
            JSONArray array = jsonObject.getJSONArray("body");
            for (int index = 0; index < array.length(); index++) {
                JSONObject obj = array.getJSONObject(index);
                datas.add(CommentJsonParser.parse(obj));
            }
            //total count
            JSONObject body = jsonObject.optJSONObject("extras");
            if (body != null) {
                int totalCnt = body.optInt("totalCnt");
                // A zero or absent totalCnt leaves extras null, so the callback cannot tell a
                // count of zero from no count.
                if (totalCnt != 0) {
                    extras = new HashMap<>();
                    extras.put("totalCnt", totalCnt);
                }
            }
        } catch (JSONException e) {
            // On a JSON error, the comments parsed so far are still delivered, and the message is
            // still reported as handled.
            LogUtil.error(e, "%s", jsonObject.toString());
        }
        if (callback != null) {
            callback.onResult(datas, extras, null);
        }
        return true;
    }

}
