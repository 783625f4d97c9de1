/*
 * Holds four int values, listOfTop1 to listOfTop4, as separate fields rather than an array, each
 * with a plain getter and setter; an unset one reads 0.
 */
package com.taltevo.android.model;

public class SocialTopCountdownBean {

    /**
     * Because these are separate fields, adding a fifth value means a new field and accessor pair,
     * not a longer array.
     */
    private int listOfTop1;
    private int listOfTop2;
    private int listOfTop3;
    private int listOfTop4;

    public int getListOfTop1() {
        return listOfTop1;
    }

    public int getListOfTop2() {
        return listOfTop2;
    }

    public int getListOfTop3() {
        return listOfTop3;
    }

    public int getListOfTop4() {
        return listOfTop4;
    }

    public void setListOfTop1(int listOfTop1) {
        this.listOfTop1 = listOfTop1;
    }

    public void setListOfTop2(int listOfTop2) {
        this.listOfTop2 = listOfTop2;
    }

    public void setListOfTop3(int listOfTop3) {
        this.listOfTop3 = listOfTop3;
    }

    public void setListOfTop4(int listOfTop4) {
        this.listOfTop4 = listOfTop4;
    }
}
