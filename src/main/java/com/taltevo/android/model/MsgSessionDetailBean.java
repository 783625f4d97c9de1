/*
 * Extends BaseMsgSessionDetailBean with int ids, two nicknames, a tag name and a color for one
 * message-session detail entry. Each field is read and written only through its own getter and
 * setter, with no logic between them.
 */
package com.taltevo.android.model;

public class MsgSessionDetailBean extends BaseMsgSessionDetailBean {

    /**
     * Each int field starts at -1 instead of Java's default 0, so a getter returning -1 means its
     * setter was never called, while 0 stays a value a caller really stored. For example, a new
     * bean with only setMid(7) called returns 7 from getMid and -1 from getVersusId and getColor.
     */
    private int contestantRedMid=-1;
    private int mid=-1;
    private String nickname;
    private int createdBy=-1;
    private int versusId=-1;
    private int contestantBlueMid=-1;
    private String versusTagName;
    private int referredMid=-1;
    private String referredNickname;
    /**
     * Like the ids, color starts at -1, and nothing here checks that a stored value is a valid
     * color.
     */
    private int color=-1;

    public int getColor() {
        return color;
    }

    public int getContestantBlueMid() {
        return contestantBlueMid;
    }

    public int getContestantRedMid() {
        return contestantRedMid;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public int getMid() {
        return mid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getReferredMid() {
        return referredMid;
    }

    public String getReferredNickname() {
        return referredNickname;
    }

    public int getVersusId() {
        return versusId;
    }

    public String getVersusTagName() {
        return versusTagName;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setContestantBlueMid(int contestantBlueMid) {
        this.contestantBlueMid = contestantBlueMid;
    }

    public void setContestantRedMid(int contestantRedMid) {
        this.contestantRedMid = contestantRedMid;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setReferredMid(int referredMid) {
        this.referredMid = referredMid;
    }

    public void setReferredNickname(String referredNickname) {
        this.referredNickname = referredNickname;
    }

    public void setVersusId(int versusId) {
        this.versusId = versusId;
    }

    public void setVersusTagName(String versusTagName) {
        this.versusTagName = versusTagName;
    }
}
