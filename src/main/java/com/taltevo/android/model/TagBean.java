package com.taltevo.android.model;

/**
 * A tag (topic): id, name, cover, and the tag's activity when it runs one. Its text is the name.
 */
public class TagBean {
    private int id;
    private String name;
    private String frontCover;
    private String activityDuration;

    public TagBean() {
    }

    public TagBean(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFrontCover() {
        return frontCover;
    }

    public void setFrontCover(String frontCover) {
        this.frontCover = frontCover;
    }

    /** True once an activity with a duration was set (the description is not shown). */
    public boolean isActivity() {
        return activityDuration != null;
    }

    public void setActivity(String duration, String description) {
        this.activityDuration = duration;
    }

    @Override
    public String toString() {
        return name;
    }
}
