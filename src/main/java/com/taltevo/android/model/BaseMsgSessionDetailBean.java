package com.taltevo.android.model;

/**
 * Fields shared by the rows of a message session: the text, its time and the link it opens.
 */
public class BaseMsgSessionDetailBean {
    private String content;
    private String createdDate;
    private String uri;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
