/*
 * Plain mutable holder of six public fields, with no methods or checks.
 */
package com.taltevo.android.core;

public class PayRecord {
    public String title;
    public String description;
    public long amount;
    public int count;
    public int status;
    public int type;
}
