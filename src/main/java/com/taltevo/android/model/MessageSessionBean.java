/*
 * Carries one message session: a change time, the key that identifies the session, an unread
 * count, and the latest message as a nested LastMessage. Both classes implement Serializable and
 * hold only fields with plain accessors. A whole session and its last message can therefore be
 * written through Java serialization or put in an Android Intent or Bundle as a Serializable
 * extra.
 */
package com.taltevo.android.model;

import java.io.Serializable;

public class MessageSessionBean implements Serializable{
    private String lastChangeTime;

    private LastMessage lastMessage;
    private String messageSessionKey;
    /**
     * Starts at 0; setUnreadCount stores any int it is given, and nothing here keeps the count
     * from going negative.
     */
    private int unreadCount;

    public String getLastChangeTime() {
        return lastChangeTime;
    }

    public LastMessage getLastMessage() {
        return lastMessage;
    }

    public String getMessageSessionKey() {
        return messageSessionKey;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setLastChangeTime(String lastChangeTime) {
        this.lastChangeTime = lastChangeTime;
    }

    public void setLastMessage(LastMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setMessageSessionKey(String messageSessionKey) {
        this.messageSessionKey = messageSessionKey;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Must stay Serializable, because serializing the outer bean also serializes this field, and a
     * non-serializable value there fails with NotSerializableException.
     */
    public static class LastMessage implements Serializable{
        private String content;
        private String createdDate;
        private int id;
        private int mid;
        private int reMid;
        private String uri;

        public String getContent() {
            return content;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public int getId() {
            return id;
        }

        public int getMid() {
            return mid;
        }

        public int getReMid() {
            return reMid;
        }

        public String getUri() {
            return uri;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreatedDate(String createdDate) {
            this.createdDate = createdDate;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMid(int mid) {
            this.mid = mid;
        }

        public void setReMid(int reMid) {
            this.reMid = reMid;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }
    }
}
