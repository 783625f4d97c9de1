/*
 * Holds one profit record: an amount, several int ids, a date string, a tag name and a status
 * string. Besides plain accessors, handleStatus turns the status string into a label and a text
 * color on a given TextView.
 */
package com.taltevo.android.model;

import android.widget.TextView;

public class ProfitHistory {

    private double amount;
    private int blueMid;
    private String createDate;
    private int id;
    private int ownerMid;
    private int redMid;
    private String status;
    private String tagName;
    private int versusId;

    public double getAmount() {
        return amount;
    }

    public int getBlueMid() {
        return blueMid;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getId() {
        return id;
    }

    public int getOwnerMid() {
        return ownerMid;
    }

    public int getRedMid() {
        return redMid;
    }

    public String getStatus() {
        return status;
    }

    public String getTagName() {
        return tagName;
    }

    public int getVersusId() {
        return versusId;
    }

    /**
     * Picks the label and color from status. "UNAPPROVED" and "APPROVED" must match exactly, case
     * included, and any other value, null as well, takes the last branch. Calling equals on the
     * literal keeps a null status from throwing. UNAPPROVED and the fallback share one color, so
     * only the label tells them apart. Because it sets view properties, it must run on the thread
     * that owns tv, normally the main thread, and tv must not be null.
     */
    public void handleStatus(TextView tv){
        String text;
        int color;
        if("UNAPPROVED".equals(status)){
            // The colors are ARGB ints; the leading FF byte makes them fully opaque.
            color=0xFFFF4A4B;
            text="未审核";
        }else if("APPROVED".equals(status)){
            color=0xFF999999;
            text="已通过";
        }else {
            color=0xFFFF4A4B;
            text="未通过";
        }
        tv.setText(text);
        tv.setTextColor(color);
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setBlueMid(int blueMid) {
        this.blueMid = blueMid;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOwnerMid(int ownerMid) {
        this.ownerMid = ownerMid;
    }

    public void setRedMid(int redMid) {
        this.redMid = redMid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setVersusId(int versusId) {
        this.versusId = versusId;
    }
}
