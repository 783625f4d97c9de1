package com.taltevo.android.core;

/**
 * Request signatures: the MD5 hex digest of the text.
 */
public class SignUtil {

    public static String sign(String text) {
        return Md5Util.md5(text);
    }
}
