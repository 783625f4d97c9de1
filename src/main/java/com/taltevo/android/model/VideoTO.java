/*
 * A plain holder for one video's metadata, with a getter and setter per field and no other logic.
 * Every field is a boxed number, BigDecimal, Date or String, so each reads null until set, and
 * callers must check before unboxing.
 */
package com.taltevo.android.model;

import java.math.BigDecimal;
import java.util.Date;

public class VideoTO {
    private Integer id;
    private Integer mid;
    private String frontCover;
    /**
     * Three independent strings; nothing here requires any of them to be set or chooses between
     * them.
     */
    private String m3u81m;
    private String m3u85m;
    private String m3u8128k;
    /**
     * Two separate Date fields. Each getter returns the stored object itself, so changes made
     * through it alter this instance.
     */
    private Date createdDate;
    private Integer widthPx;
    private Integer heightPx;
    private Date creationTime;
    private Integer fps;
    /**
     * BigDecimal keeps coordinates exactly as supplied, for example 31.2304 with no floating-point
     * rounding; both stay null until set.
     */
    private BigDecimal latitude;
    private BigDecimal longitude;
    /**
     * An Integer tops out at 2,147,483,647, so a byte count must stay under about 2 GiB to fit.
     */
    private Integer fileBytes;
    private Integer durationSec;
    /**
     * Null until set, so a caller that adds to it must handle null before unboxing.
     */
    private Integer playTimes;
    private String recordDevice;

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

    public String getM3u8128k() {
        return m3u8128k;
    }

    public String getM3u81m() {
        return m3u81m;
    }

    public String getM3u85m() {
        return m3u85m;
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

    public void setM3u8128k(String m3u8128k) {
        this.m3u8128k = m3u8128k;
    }

    public void setM3u81m(String m3u81m) {
        this.m3u81m = m3u81m;
    }

    public void setM3u85m(String m3u85m) {
        this.m3u85m = m3u85m;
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
