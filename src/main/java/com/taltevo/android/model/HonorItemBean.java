/*
 * Holds one honor or ranking row: beans, rank, total, val, win, role color, plus follow and fan
 * flags for a member mid. copy4Item fills the social part from a MemberSocialInfoBean. The ranking
 * numbers stay whatever their setters assigned.
 */
package com.taltevo.android.model;

public class HonorItemBean {
    /**
     * The explicit zeros match Java's default int value, so omitting them would not change
     * behavior.
     */
    private int beans = 0;
    private int isFans = 0;
    private int isFollow = 0;
    private int mid;
    private int rank;
    private int role_color;
    private int total;
    private int val;
    private int win;

    /**
     * Copies only mid, isFollow and isFans, read through the source's getters. beans, rank, total,
     * val, win and role_color are untouched. A null argument throws NullPointerException.
     */
    public void copy4Item(MemberSocialInfoBean memberSocialInfoBean) {
        this.mid = memberSocialInfoBean.getMid();
        this.isFollow = memberSocialInfoBean.getIsFollow();
        this.isFans = memberSocialInfoBean.getIsFans();
    }

    public int getBeans() {
        return beans;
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

    public int getRole_color() {
        return role_color;
    }

    public int getTotal() {
        return total;
    }

    public int getVal() {
        return val;
    }

    public int getWin() {
        return win;
    }

    public void setBeans(int beans) {
        this.beans = beans;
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

    public void setRole_color(int role_color) {
        this.role_color = role_color;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setVal(int val) {
        this.val = val;
    }

    public void setWin(int win) {
        this.win = win;
    }
}
