/*
 * Three public String fields, name, comment and time, are read and written directly, with no
 * accessors or checks.
 */
package com.taltevo.android.model;

public class PKCommentBean {
    public String name;
    public String comment;
    public String time;
}
