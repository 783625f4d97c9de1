package com.taltevo.android.model;

import java.io.Serializable;

/**
 * Holds one message session summary: the last change time, a session key string and an unread
 * count. It implements Serializable, and every field is a primitive or a String.
 */
public class MessageSessionTO implements Serializable {

    /**
     * lastChangeTime : 1487437877721
     * messageSessionKey : sampleuser6792682006512-1111112001495
     * unreadCount : 3
     */

    private long lastChangeTime;
    private String messageSessionKey;
    private int unreadCount;

    public long getLastChangeTime() {
        return lastChangeTime;
    }

    public String getMessageSessionKey() {
        return messageSessionKey;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setLastChangeTime(long lastChangeTime) {
        this.lastChangeTime = lastChangeTime;
    }

    public void setMessageSessionKey(String messageSessionKey) {
        this.messageSessionKey = messageSessionKey;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
