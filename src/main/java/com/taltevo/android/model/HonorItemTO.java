/*
 * Holds one honor entry: a bean count, a member id and a role color stored as a signed int, so
 * negative values like the sample's are expected.
 */
package com.taltevo.android.model;

public class HonorItemTO {

    /**
     * beans : 4445
     * mid : 1112612003789
     * role_color : -16537101
     */

    private int beans;
    private int mid;
    private int role_color;

    public int getBeans() {
        return beans;
    }

    public int getMid() {
        return mid;
    }

    public int getRole_color() {
        return role_color;
    }

    public void setBeans(int beans) {
        this.beans = beans;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setRole_color(int role_color) {
        this.role_color = role_color;
    }
}
