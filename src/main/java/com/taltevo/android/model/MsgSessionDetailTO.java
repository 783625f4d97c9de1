package com.taltevo.android.model;

/**
 * Holds one message within a session: color, content, creation time as text, the sender's id and
 * nickname, the red and blue contestant ids, a referred member's id and nickname, and the versus
 * id with its tag name. Every int field starts at -1, so a value that is never set reads as -1
 * rather than 0. The String fields start null.
 */
public class MsgSessionDetailTO {

    /**
     * color : -16537101
     * content : did  dd
     * contestantBlueMid : 1110312002895
     * contestantRedMid : 11902622004590
     * createdDate : 2017-02-18 21:51:17.823
     * mid : 1110312002895
     * nickname : sample_user
     * referredMid : -1
     * referredNickname : test_user
     * versusId : 105
     * versusTagName : 重印版的重印版的重印版的重印版的重印版的重印版
     */

    private int color = -1;
    private String content;
    private int contestantBlueMid = -1;
    private int contestantRedMid = -1;
    /**
     * Kept as the raw text in the sample's yyyy-MM-dd HH:mm:ss.SSS form, milliseconds included;
     * nothing here parses it.
     */
    private String createdDate;
    private int mid = -1;
    private String nickname;
    /**
     * Defaults to -1, the same value the sample record carries for this field.
     */
    private int referredMid = -1;
    private String referredNickname;
    /**
     * Starts at -1, so a message whose versus id is never set can be told apart from one set to a
     * real positive id.
     */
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
