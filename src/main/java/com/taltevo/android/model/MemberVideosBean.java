/*
 * Holds one video record as plain data: strings for dates, description, cover and stream source,
 * int counters and sizes, and a list of nested VersusBean entries. Each member is a private field
 * with a getter and setter that read or write it directly, with no checks, conversion or shared
 * state. The object carries whatever values a caller or a reflection-based mapper puts into it.
 * Unset ints read as 0, and unset Strings and the list read as null.
 */
package com.taltevo.android.model;

import java.util.List;

/**
 * Turns off compiler and lint warnings for the whole class, nested VersusBean included, so
 * warnings caused by later edits here will not be reported.
 */
@SuppressWarnings("ALL")
public class MemberVideosBean {
    /**
     * Dates are kept as raw strings; nothing here parses or checks their format, so comparing or
     * formatting them is left to the caller.
     */
    private String createdDate;
    private String description;
    private int durationSec;
    /**
     * Held as an int, so the largest size it can carry is Integer.MAX_VALUE, 2147483647 bytes.
     */
    private int fileBytes;
    private int fps;
    private String frontCover;
    private int id;
    private String m3u8SRC;
    private int mid;
    private int playTimes;
    private int tagId;
    private String tagName;
    /**
     * versusIds and the versus list below are set independently and neither setter touches the
     * other, so the two can disagree if only one is filled in.
     */
    private String versusIds;
    private int widthPX;

    private List<VersusBean> versus;

    public String getCreatedDate() {
        return createdDate;
    }

    public String getDescription() {
        return description;
    }

    public int getDurationSec() {
        return durationSec;
    }

    public int getFileBytes() {
        return fileBytes;
    }

    public int getFps() {
        return fps;
    }

    public String getFrontCover() {
        return frontCover;
    }

    public int getId() {
        return id;
    }

    public String getM3u8SRC() {
        return m3u8SRC;
    }

    public int getMid() {
        return mid;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public int getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from it changes this
     * bean; returns null if the list was never set.
     */
    public List<VersusBean> getVersus() {
        return versus;
    }

    public String getVersusIds() {
        return versusIds;
    }

    public int getWidthPX() {
        return widthPX;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDurationSec(int durationSec) {
        this.durationSec = durationSec;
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

    public void setM3u8SRC(String m3u8SRC) {
        this.m3u8SRC = m3u8SRC;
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

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list also show
     * up here.
     */
    public void setVersus(List<VersusBean> versus) {
        this.versus = versus;
    }

    public void setVersusIds(String versusIds) {
        this.versusIds = versusIds;
    }

    public void setWidthPX(int widthPX) {
        this.widthPX = widthPX;
    }

    /**
     * Static nested type, so it needs no MemberVideosBean instance and can be created on its own;
     * it follows the same direct get/set pattern as the outer class.
     */
    public static class VersusBean {
        /**
         * blueMid and redMid are two separate int fields; nothing here ties either of them to the
         * outer class's mid.
         */
        private int blueMid;
        private int createdBy;
        private String createdDate;
        private String deadLine;
        private int editBy;
        private int id;
        private String notes;
        /**
         * A plain int; no constants or checks here limit which values it may take.
         */
        private int pkStatus;
        private String publishDate;
        private int redMid;
        /**
         * Stored as a double, so a rate like 0.1 is a binary approximation; exact money arithmetic
         * on it needs rounding by the caller.
         */
        private double royaltyRate;
        private int tagId;
        private String tagName;
        private String versusType;

        public int getBlueMid() {
            return blueMid;
        }

        public int getCreatedBy() {
            return createdBy;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public String getDeadLine() {
            return deadLine;
        }

        public int getEditBy() {
            return editBy;
        }

        public int getId() {
            return id;
        }

        public String getNotes() {
            return notes;
        }

        public int getPkStatus() {
            return pkStatus;
        }

        public String getPublishDate() {
            return publishDate;
        }

        public int getRedMid() {
            return redMid;
        }

        public double getRoyaltyRate() {
            return royaltyRate;
        }

        public int getTagId() {
            return tagId;
        }

        public String getTagName() {
            return tagName;
        }

        public String getVersusType() {
            return versusType;
        }

        public void setBlueMid(int blueMid) {
            this.blueMid = blueMid;
        }

        public void setCreatedBy(int createdBy) {
            this.createdBy = createdBy;
        }

        public void setCreatedDate(String createdDate) {
            this.createdDate = createdDate;
        }

        public void setDeadLine(String deadLine) {
            this.deadLine = deadLine;
        }

        public void setEditBy(int editBy) {
            this.editBy = editBy;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public void setPkStatus(int pkStatus) {
            this.pkStatus = pkStatus;
        }

        public void setPublishDate(String publishDate) {
            this.publishDate = publishDate;
        }

        public void setRedMid(int redMid) {
            this.redMid = redMid;
        }

        public void setRoyaltyRate(double royaltyRate) {
            this.royaltyRate = royaltyRate;
        }

        public void setTagId(int tagId) {
            this.tagId = tagId;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public void setVersusType(String versusType) {
            this.versusType = versusType;
        }
    }
}
