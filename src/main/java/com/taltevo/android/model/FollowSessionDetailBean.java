/*
 * Describes one entry in a followed versus session: content, author, referred member, the red and
 * blue contestants, color, versus id and tag name. Every int field starts at -1 rather than 0.
 * Strings start null.
 */
package com.taltevo.android.model;

public class FollowSessionDetailBean {
    /**
     * The -1 initializers let a reader tell a field that was never set apart from a real zero. For
     * example, a versusId of 0 is a value that was assigned, while -1 means the setter never ran.
     */
    private int color = -1;
    private String content;
    private int contestantBlueMid = -1;
    private int contestantRedMid = -1;
    private String createdDate;
    private int mid = -1;
    private String nickname;
    private int referredMid = -1;
    private String referredNickname;
    private int versusId = -1;
    private String versusTagName;

    public int getColor() {
        return color;
    }

    public String getContent() {
        return content;
    }

    public int getContestantBlueMid() {
        return contestantBlueMid;
    }

    public int getContestantRedMid() {
        return contestantRedMid;
    }

    public String getCreatedDate() {
        return createdDate;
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

    public void setContent(String content) {
        this.content = content;
    }

    public void setContestantBlueMid(int contestantBlueMid) {
        this.contestantBlueMid = contestantBlueMid;
    }

    public void setContestantRedMid(int contestantRedMid) {
        this.contestantRedMid = contestantRedMid;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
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
