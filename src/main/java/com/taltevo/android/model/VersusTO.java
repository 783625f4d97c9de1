/*
 * Holds one versus contest: its deadline, rate, tag, type, contestant list and result. The result
 * fields drive the derived checks. isEnd treats any non-null winnerType as finished, and isBlueWin
 * and isRedWin then compare that enum constant's name. toString lists the descriptive fields but
 * leaves out winnerType and winnerId.
 */
package com.taltevo.android.model;

import com.taltevo.android.model.type.VersusContestantRoleType;
import com.taltevo.android.model.type.VersusType;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class VersusTO {
    private Integer id;
    /**
     * The getter returns the stored Date object itself, so changes made through it alter this
     * instance.
     */
    private Date deadline;
    /**
     * BigDecimal keeps the rate exact; for example, 0.05 stays 0.05 rather than a binary
     * approximation.
     */
    private BigDecimal royaltyRate;
    private String tagName;
    private String tagId;
    private VersusType versusType;
    private Integer winBounds;
    /**
     * Null means no winner yet, and isEnd, isBlueWin and isRedWin all read it.
     */
    private VersusContestantRoleType winnerType;
    private Integer winnerId;
    /**
     * The getter returns the stored list itself, so callers that edit it change this object.
     */
    private List<Contestant> contestants;

    public List<Contestant> getContestants() {
        return contestants;
    }

    public Date getDeadline() {
        return deadline;
    }

    public Integer getId() {
        return id;
    }

    /**
     * 抽成比率
     *
     * @return
     */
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

    /**
     * Compares the enum constant's name, not the instance. A RED winner gives isRedWin true and
     * isBlueWin false, and any constant other than BLUE or RED makes both false.
     */
    public boolean isBlueWin() {
        // isEnd runs first, so winnerType.name() is reached only when winnerType is non-null; a
        // null winnerType gives false without throwing.
        return isEnd() && "BLUE".equals(winnerType.name());
    }

    public boolean isEnd() {
        return null != winnerType;
    }

    public boolean isRedWin() {
        return isEnd() && "RED".equals(winnerType.name());
    }

    public void setContestants(List<Contestant> contestants) {
        this.contestants = contestants;
    }

    public void setDeadline(Date deadline) {
        this.deadline = deadline;
    }

    public void setId(Integer id) {
        this.id = id;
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

    @Override
    public String toString() {
        // winnerType and winnerId do not appear in this output, so a logged instance does not show
        // the result.
        return "VersusTO{" +
                "id=" + id +
                ", deadline=" + deadline +
                ", royaltyRate=" + royaltyRate +
                ", tagName='" + tagName + '\'' +
                ", tagId='" + tagId + '\'' +
                ", versusType=" + versusType +
                ", winBounds=" + winBounds +
                ", contestants=" + contestants +
                '}';
    }
}
