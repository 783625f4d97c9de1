/*
 * Plain data holder for one video's metadata: timing, size, frame rate, cover, pixel dimensions,
 * location, stream source, play count and recording device. Every field is a boxed or reference
 * type, so any field never set stays null, and callers that unbox getters such as getDurationSec
 * or getWidthPx must check for null first. Getters and setters only store and return references,
 * and no field is derived from another.
 */
package com.taltevo.android.model;

import java.math.BigDecimal;
import java.util.Date;

public class VideoBean {
    /**
     * createdDate and creationTime are independent fields, and nothing in this class ties one to
     * the other.
     */
    private Date createdDate;
    private Date creationTime;
    private Integer durationSec;
    /**
     * Being an Integer, this can hold at most Integer.MAX_VALUE bytes, about 2 GiB.
     */
    private Integer fileBytes;
    private Integer fps;
    private String frontCover;
    private Integer heightPx;
    private Integer id;
    /**
     * BigDecimal keeps the coordinate digits exactly as they were set; compare values with
     * compareTo, because equals also checks scale, so 1.0 and 1.00 are not equal.
     */
    private BigDecimal latitude;
    private BigDecimal longitude;
    private String m3u8SRC;
    private Integer mid;
    private Integer playTimes;
    private String recordDevice;
    private Integer widthPx;

    public Date getCreatedDate() {
        return createdDate;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public Integer getDurationSec() {
        return durationSec;
    }

    public Integer getFileBytes() {
        return fileBytes;
    }

    public Integer getFps() {
        return fps;
    }

    public String getFrontCover() {
        return frontCover;
    }

    public Integer getHeightPx() {
        return heightPx;
    }

    public Integer getId() {
        return id;
    }

    public BigDecimal getLatitude() {
        return latitude;
    }

    public BigDecimal getLongitude() {
        return longitude;
    }

    public String getM3u8SRC() {
        return m3u8SRC;
    }

    public Integer getMid() {
        return mid;
    }

    public Integer getPlayTimes() {
        return playTimes;
    }

    public String getRecordDevice() {
        return recordDevice;
    }

    public Integer getWidthPx() {
        return widthPx;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }

    public void setDurationSec(Integer durationSec) {
        this.durationSec = durationSec;
    }

    public void setFileBytes(Integer fileBytes) {
        this.fileBytes = fileBytes;
    }

    public void setFps(Integer fps) {
        this.fps = fps;
    }

    public void setFrontCover(String frontCover) {
        this.frontCover = frontCover;
    }

    public void setHeightPx(Integer heightPx) {
        this.heightPx = heightPx;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLatitude(BigDecimal latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(BigDecimal longitude) {
        this.longitude = longitude;
    }

    public void setM3u8SRC(String m3u8SRC) {
        this.m3u8SRC = m3u8SRC;
    }

    public void setMid(Integer mid) {
        this.mid = mid;
    }

    public void setPlayTimes(Integer playTimes) {
        this.playTimes = playTimes;
    }

    public void setRecordDevice(String recordDevice) {
        this.recordDevice = recordDevice;
    }

    public void setWidthPx(Integer widthPx) {
        this.widthPx = widthPx;
    }
}
