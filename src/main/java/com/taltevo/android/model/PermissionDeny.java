/*
 * Holds an id, a pattern string and an expiry time string, and prints all three in toString.
 */
package com.taltevo.android.model;

public class PermissionDeny {

    private String expireAt;
    private int id;
    private String pattern;

    public String getExpireAt() {
        return expireAt;
    }

    public int getId() {
        return id;
    }

    public String getPattern() {
        return pattern;
    }

    public void setExpireAt(String expireAt) {
        this.expireAt = expireAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public String toString() {
        // Quotes the two strings but not the int, and a null string prints as null inside the
        // quotes, so a new object gives PermissionDeny{expireAt='null', id=0, pattern='null'}.
        return "PermissionDeny{" +
                "expireAt='" + expireAt + '\'' +
                ", id=" + id +
                ", pattern='" + pattern + '\'' +
                '}';
    }
}
