/*
 * Carries the praise state for one versus contestant: which contestant it is, how many praises
 * remain and a cooldown in seconds. The fields are primitive ints, so any value never set reads as
 * 0 rather than null.
 */
package com.taltevo.android.model;

public class VersusPraiseInfoBean {
    private int versusContestantId;
    private int praiseTimesLeft;
    private int praiseColdDownSec;

    public int getPraiseColdDownSec() {
        return praiseColdDownSec;
    }

    public int getPraiseTimesLeft() {
        return praiseTimesLeft;
    }

    public int getVersusContestantId() {
        return versusContestantId;
    }

    public void setPraiseColdDownSec(int praiseColdDownSec) {
        this.praiseColdDownSec = praiseColdDownSec;
    }

    public void setPraiseTimesLeft(int praiseTimesLeft) {
        this.praiseTimesLeft = praiseTimesLeft;
    }

    public void setVersusContestantId(int versusContestantId) {
        this.versusContestantId = versusContestantId;
    }
}
