package com.taltevo.android.model;

/**
 * A member's versus count and how many were won.
 */
public class VersusStatBean {
    private int total;
    private int win;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getWin() {
        return win;
    }

    public void setWin(int win) {
        this.win = win;
    }
}
