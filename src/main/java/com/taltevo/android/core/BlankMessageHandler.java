/*
 * Adds nothing to the base class, so messages only go to registered child handlers whose path
 * pattern matches.
 */
package com.taltevo.android.core;

/**
 * 空消息处理器
 */
public class BlankMessageHandler extends MessageHandler {

    public BlankMessageHandler(String path) {
        super(path);
    }

}
