/*
 * Pairs an int mid with an int state. Both default to zero and the setters store any value
 * unchecked.
 */
package com.taltevo.android.model;

public class BlackItem {
    private int mid;
    private int state;

    public int getMid() {
        return mid;
    }

    public int getState() {
        return state;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setState(int state) {
        this.state = state;
    }
}
