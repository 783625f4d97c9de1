/*
 * A plain holder for app version details, with a getter and setter per field and no other logic.
 * Unset booleans read false and unset ints read 0.
 */
package com.taltevo.android.model;

public class VersionInfoTO {

    /**
     * The date stays a plain string; nothing here parses it.
     */
    private String createdDate;
    private String downloadLink;
    /**
     * Read through isForceUpdata; like silentDownload, this boolean uses the is prefix for its
     * getter rather than get.
     */
    private boolean forceUpdata;
    private String memo;
    /**
     * An int, so an absent value reads as 0 rather than null.
     */
    private int miniNumSupport;
    private boolean silentDownload;
    /**
     * versionCode and versionName are set independently, and nothing here keeps them consistent
     * with each other.
     */
    private int versionCode;
    private String versionName;

    public String getCreatedDate() {
        return createdDate;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getMiniNumSupport() {
        return miniNumSupport;
    }

    public void setMiniNumSupport(int miniNumSupport) {
        this.miniNumSupport = miniNumSupport;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public boolean isForceUpdata() {
        return forceUpdata;
    }

    public boolean isSilentDownload() {
        return silentDownload;
    }

    public void setForceUpdata(boolean forceUpdata) {
        this.forceUpdata = forceUpdata;
    }

    public void setSilentDownload(boolean silentDownload) {
        this.silentDownload = silentDownload;
    }
}
