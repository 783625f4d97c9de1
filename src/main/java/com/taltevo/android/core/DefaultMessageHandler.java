/*
 * Has no behaviour of its own, so it only dispatches messages to registered child handlers whose
 * path pattern matches.
 */
package com.taltevo.android.core;

/**
 * 默认消息处理器
 */
public class DefaultMessageHandler extends MessageHandler {

    public DefaultMessageHandler(String path) {
        super(path);
    }

}
