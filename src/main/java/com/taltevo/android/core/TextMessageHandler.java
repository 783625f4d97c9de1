/*
 * Reads body.content from a message as a string and passes it to the callback, reporting the
 * message as handled in every case.
 */
package com.taltevo.android.core;

/**
 * 文本消息处理器
 */
public class TextMessageHandler extends MessageHandler {

    public TextMessageHandler(String path) {
        super(path);
    }

    @Override
    protected boolean routeMessage(MessageRequest msg) {

        if (msg != null) {
            // Requires the message JSON to contain a body object; otherwise optJSONObject returns
            // null and the next call throws.
            String content = msg.getJson().optJSONObject("body").optString("content");
            if (callback != null) {
                callback.onResult(content, null, null);
            }
        }
        return true;

    }

}
