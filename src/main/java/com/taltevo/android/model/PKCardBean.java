/*
 * Three public String fields, name, price and time, are read and written directly, with no
 * accessors or checks.
 */
package com.taltevo.android.model;

public class PKCardBean {
    public String name;
    public String price;
    public String time;
}
