/*
 * Pairs a start time fixed at construction with a title that stays null until it is set.
 */
package com.taltevo.android.core;

public class TimedTitle {
    private long startTime;
    private String title;

    public TimedTitle(long time) {
        this.startTime = time;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

}
