/*
 * Wraps one private boxed Integer id, which starts as null and has no accessors in this class.
 */
package com.taltevo.android.model;

public class SendCommentBean {

    private Integer id;
}
