/*
 * Holds one row of a member contribution list: rank, mid, follow and fan flags, a beans value and
 * a CLZ string. Unlike HonorItemBean, beans here is a String, so callers must parse it before
 * doing any arithmetic.
 */
package com.taltevo.android.model;

public class MemberContributionBean {
    private String CLZ;
    private String beans;
    private int isFans;
    private int isFollow;
    private int mid;
    private int rank;

    public String getBeans() {
        return beans;
    }

    public String getCLZ() {
        return CLZ;
    }

    public int getIsFans() {
        return isFans;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public int getMid() {
        return mid;
    }

    public int getRank() {
        return rank;
    }

    public void setBeans(String beans) {
        this.beans = beans;
    }

    public void setCLZ(String CLZ) {
        this.CLZ = CLZ;
    }

    public void setIsFans(int isFans) {
        this.isFans = isFans;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
