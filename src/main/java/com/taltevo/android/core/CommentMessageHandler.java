/*
 * Parses a single comment message and passes the model to the callback. Any exception while
 * reading extras or parsing is logged with the uri and reported as not handled.
 */
package com.taltevo.android.core;

import com.taltevo.android.model.CommentBean;
import com.taltevo.android.model.parser.CommentJsonParser;

import org.json.JSONObject;

/**
 * 评论消息处理器
 */
public class CommentMessageHandler extends MessageHandler {
    /**
     * Holds the versus id of the most recent message and is overwritten on each call.
     */
    private Integer versusId;

    public CommentMessageHandler(String path) {
        super(path);
    }

    @Override
    protected boolean routeMessage(MessageRequest msg) {
        boolean result = true;
        // A missing extras object throws and makes the result false, while a missing versusId
        // inside it just gives 0.
        try {
            msg.getHeaders();
            JSONObject obj = msg.getJson();
            //评论所属对战的id
            versusId = obj.getJSONObject("extras").optInt("versusId");
            //评论信息
            CommentBean model = CommentJsonParser.parse(obj);
            LogUtil.info("newCnt:pk_%d", versusId);
            if (callback != null) {
                callback.onResult(model, null, null);
            }
        } catch (Exception e) {
            LogUtil.error(e, "uri:%s", msg.getUri());
            result = false;
        }
        return result;
    }

}
