package com.zypk;

/**
 * App constants.
 */
public class AppConfig {
    /** Appended to the text of a request signature (see core.SignUtil). */
    public static final String SUFFIX = "taltevo-sign";
}
