/*
 * Holds a comment being sent, with only a private id and no accessors.
 */
package com.taltevo.android.model;

/**
 * 发评论 临时保存对象
 */

public class SendCommentTO{

    private Integer id;

}
