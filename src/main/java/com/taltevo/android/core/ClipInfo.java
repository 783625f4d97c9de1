/*
 * Mutable holder for a labelled clip with integer start and end times; the setters do no checks,
 * so end may come before start.
 */
package com.taltevo.android.core;

public class ClipInfo {
    private String label;
    private int startTime;
    private int endTime;

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public String getLabel() {
        return label;
    }
}
