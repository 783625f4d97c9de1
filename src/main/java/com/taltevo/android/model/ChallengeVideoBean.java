/*
 * Carries the data for one challenge video: ids, tag, description, cover, two m3u8 source strings,
 * play count and frame metrics. Most members are plain getter and setter pairs. The activity flag
 * is the exception. It is kept in a private nested holder, so callers can only set a label and ask
 * whether one is present, never read the label back.
 */
package com.taltevo.android.model;

public class ChallengeVideoBean {
    private String CLZ;
    private String createdDate;
    private String description;
    private int fps;
    private String frontCover;
    private int id;
    private String m3u8SRC128K;
    private String m3u8SRC1M;
    private int mid;
    private int playTimes;
    private int tagId;
    private String tagName;
    private int fileBytes;
    private int widthPX;
    /**
     * Stays null until setActivity runs, so a freshly built bean reports isActivity() as false.
     */
    private ActivityInfo activity;

    public String getCLZ() {
        return this.CLZ;
    }

    public String getCreatedDate() {
        return this.createdDate;
    }

    public String getDescription() {
        return this.description;
    }

    public int getFileBytes() {
        return this.fileBytes;
    }

    public int getFps() {
        return this.fps;
    }

    public String getFrontCover() {
        return this.frontCover;
    }

    public int getId() {
        return this.id;
    }

    public String getM3u8SRC128K() {
        return this.m3u8SRC128K;
    }

    public String getM3u8SRC1M() {
        return this.m3u8SRC1M;
    }

    public int getMid() {
        return this.mid;
    }

    public int getPlayTimes() {
        return this.playTimes;
    }

    public int getTagId() {
        return this.tagId;
    }

    public String getTagName() {
        return this.tagName;
    }

    public int getWidthPX() {
        return this.widthPX;
    }

    /**
     * True only when a holder exists and its label is non-null, so calling setActivity(null) still
     * yields false.
     */
    public boolean isActivity() {
        if (activity == null || activity.label == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds a new holder on every call, replacing any earlier one, so the last label passed wins.
     */
    public void setActivity(String label) {
        this.activity = new ActivityInfo();
        this.activity.label = label;
    }

    public void setCLZ(String CLZ) {
        this.CLZ = CLZ;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFileBytes(int fileBytes) {
        this.fileBytes = fileBytes;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setFrontCover(String frontCover) {
        this.frontCover = frontCover;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setM3u8SRC128K(String m3u8SRC128K) {
        this.m3u8SRC128K = m3u8SRC128K;
    }

    public void setM3u8SRC1M(String m3u8SRC1M) {
        this.m3u8SRC1M = m3u8SRC1M;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setWidthPX(int widthPX) {
        this.widthPX = widthPX;
    }

    /**
     * A non-static inner class with a private constructor, so only the enclosing bean creates it,
     * and each instance keeps a reference to that bean.
     */
    class ActivityInfo {
        private String label;

        private ActivityInfo() {}
    }
}
