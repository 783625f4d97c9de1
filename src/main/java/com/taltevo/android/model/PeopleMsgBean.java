/*
 * Extends BaseMsgSessionDetailBean with sender and receiver mids, an id, and a send state drawn
 * from three int constants.
 */
package com.taltevo.android.model;

public class PeopleMsgBean extends BaseMsgSessionDetailBean {
    /**
     * state starts at 0, the same value as STATE_SEND_SUCCESS, so a new bean reads as sent until
     * setState stores another value; setState also accepts any int, not only these three.
     */
    public static final int STATE_SEND_SUCCESS=0;
    public static final int STATE_SEND_ING=1;
    public static final int STATE_SEND_FAIL=2;
    private int fromMid;
    private int id;
    private int state;
    private int toMid;

    public int getFromMid() {
        return fromMid;
    }

    public int getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public int getToMid() {
        return toMid;
    }

    public void setFromMid(int fromMid) {
        this.fromMid = fromMid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setToMid(int toMid) {
        this.toMid = toMid;
    }
}
