/*
 * Holds an upload token, an expiry in seconds, and the strings key, ts and vc, all kept as given
 * through plain accessors.
 */
package com.taltevo.android.model;

public class UploadTokenBean {
    /**
     * A relative count of seconds, not an end time; nothing here records when the value arrived,
     * so working out the expiry moment is left to the caller.
     */
    private int expiredAfterSeconds;
    private String key;
    private String ts;
    private String uploadToken;
    private String vc;

    public int getExpiredAfterSeconds() {
        return expiredAfterSeconds;
    }

    public String getKey() {
        return key;
    }

    public String getTs() {
        return ts;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public String getVc() {
        return vc;
    }

    public void setExpiredAfterSeconds(int expiredAfterSeconds) {
        this.expiredAfterSeconds = expiredAfterSeconds;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public void setVc(String vc) {
        this.vc = vc;
    }
}
