/*
 * Builds an item-flow model from the extras object of a message, sets its camp from
 * contestantType, and passes it to the callback. A null json, missing extras or any parsing error
 * yields a null model, which is still delivered. A null message skips the callback.
 */
package com.taltevo.android.core;

import com.taltevo.android.model.ItemFlowBean;
import com.taltevo.android.model.parser.ItemFlowListParser;

import org.json.JSONObject;

/**
 * ItemFlow 消息处理器
 */
public class ItemFlowMessageHandler extends MessageHandler {

    public ItemFlowMessageHandler(String path) {
        super(path);
    }

    @Override
    protected boolean routeMessage(MessageRequest msg) {
        if (msg != null) {
            JSONObject obj = msg.getJson();
            ItemFlowBean model = null;
            if (obj != null) {
                JSONObject extrass = obj.optJSONObject("extras");
                if (extrass != null) {
                    try {
                        model = ItemFlowListParser.parse(extrass);
                        model.setCamp(extrass.optString("contestantType"));
                    } catch (Exception e) {
                        model = null;
                    }
                }
            }
            if (callback != null) {
                callback.onResult(model, null, null);
            }
        }
        // Reports the message as handled in every case, including a null message or a failed
        // parse.
        return true;

    }
}
