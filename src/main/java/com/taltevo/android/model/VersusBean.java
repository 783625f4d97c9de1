/*
 * Holds one versus match as the client receives it: its contestants, deadline, royalty rate, tag,
 * praise state and, once decided, the winning side. The end and win checks are all derived from
 * winnerType, so a match counts as ended exactly when a winner role has been set. isBlueWin and
 * isRedWin compare that role's enum constant name with fixed strings. Activity state lives in a
 * private inner object that only setActivity creates.
 */
package com.taltevo.android.model;

import com.taltevo.android.model.type.VersusContestantRoleType;
import com.taltevo.android.model.type.VersusType;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class VersusBean {
    private Integer id;
    private String outline;
    private BigDecimal royaltyRate;
    private Date deadline;
    private List<ContestantBean> contestantBeenList;

    private String tagName;
    private String tagId;
    private VersusType versusType;
    private VersusContestantRoleType winnerType;//对战结束后用

    /**
     * The isEnd check runs first and short-circuits, so winnerType.name() is never reached with a
     * null winner; an undecided match returns false instead of throwing. Returns true only when
     * the enum constant is named exactly BLUE.
     */
    public boolean isBlueWin() {
        return isEnd() && "BLUE".equals(winnerType.name());
    }

    /**
     * Uses the same guard as isBlueWin, so while winnerType is null both win checks return false
     * and an unfinished match counts as neither side's win.
     */
    public boolean isRedWin() {
        return isEnd() && "RED".equals(winnerType.name());
    }

    public boolean isEnd() {
        return winnerType != null;
    }

    private Integer winnerId;

    private VersusPraiseInfoBean praiseInfo;

    /**
     * Its constructor is private, so only VersusBean creates instances, and only through
     * setActivity.
     */
    class ActivityInfo {
        private String duration;

        private ActivityInfo() {
        }
    }

    private ActivityInfo activity;

    /**
     * True only after setActivity has been called with a non-null duration; calling
     * setActivity(null) still leaves this false.
     */
    public boolean isActivity() {
        return this.activity != null && this.activity.duration != null;
    }

    /**
     * Each call replaces any earlier activity object instead of updating it.
     */
    public void setActivity(String duration) {
        this.activity = new ActivityInfo();
        this.activity.duration = duration;
    }

    private Integer winBounds;


    public List<ContestantBean> getContestantBeenList() {
        return contestantBeenList;
    }

    public Date getDeadline() {
        return deadline;
    }

    public Integer getId() {
        return id;
    }

    public String getOutline() {
        return outline;
    }

    public VersusPraiseInfoBean getPraiseInfo() {
        return praiseInfo;
    }

    public BigDecimal getRoyaltyRate() {
        return royaltyRate;
    }

    public String getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public VersusType getVersusType() {
        return versusType;
    }

    public Integer getWinBounds() {
        return winBounds;
    }

    public Integer getWinnerId() {
        return winnerId;
    }

    public VersusContestantRoleType getWinnerType() {
        return winnerType;
    }

    public void setContestantBeenList(List<ContestantBean> contestantBeenList) {
        this.contestantBeenList = contestantBeenList;
    }

    public void setDeadline(Date deadline) {
        this.deadline = deadline;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public void setPraiseInfo(VersusPraiseInfoBean praiseInfo) {
        this.praiseInfo = praiseInfo;
    }

    public void setRoyaltyRate(BigDecimal royaltyRate) {
        this.royaltyRate = royaltyRate;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setVersusType(VersusType versusType) {
        this.versusType = versusType;
    }

    public void setWinBounds(Integer winBounds) {
        this.winBounds = winBounds;
    }

    public void setWinnerId(Integer winnerId) {
        this.winnerId = winnerId;
    }

    public void setWinnerType(VersusContestantRoleType winnerType) {
        this.winnerType = winnerType;
    }

    /**
     * praiseInfo and activity are left out of the text, so two beans that differ only in those
     * fields print the same.
     */
    @Override
    public String toString() {
        return "VersusBean{" +
                "id=" + this.id +
                ", winnerId=" + this.winnerId +
                ", winnerType=" + this.winnerType +
                ", deadline=" + this.deadline +
                ", royaltyRate=" + this.royaltyRate +
                ", tagName='" + this.tagName + '\'' +
                ", outline='" + this.outline + '\'' +
                ", tagId='" + this.tagId + '\'' +
                ", versusType=" + this.versusType +
                ", winBounds=" + this.winBounds +
                ", contestantBeenList=" + this.contestantBeenList +
                '}';
    }
}
