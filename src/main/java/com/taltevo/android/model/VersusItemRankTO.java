/*
 * Carries one ranking entry as three boxed fields with getters and setters; any of them may be
 * null until set.
 */
package com.taltevo.android.model;

import com.taltevo.android.model.type.VersusContestantRoleType;

/**
 * 挑战赛排行榜单项
 */
public class VersusItemRankTO {
    /**
     * Long rather than long, so an absent creator stays null instead of 0, and unboxing that null
     * throws NullPointerException.
     */
    private Long createdBy;
    private Integer beanVal;
    /**
     * Uses VersusContestantRoleType, the same enum VersusTO uses for its winner.
     */
    private VersusContestantRoleType contestantRole;

    public Integer getBeanVal() {
        return beanVal;
    }

    public VersusContestantRoleType getContestantRole() {
        return contestantRole;
    }

    public Long getCreatedBy() {
        return createdBy;
    }

    public void setBeanVal(Integer beanVal) {
        this.beanVal = beanVal;
    }

    public void setContestantRole(VersusContestantRoleType contestantRole) {
        this.contestantRole = contestantRole;
    }

    public void setCreatedBy(Long createdBy) {
        this.createdBy = createdBy;
    }
}
