package com.taltevo.android.model;

/**
 * A tag (topic): id, name, cover, and the tag's activity when it runs one. Its text is "id:name"
 * (kept in the search history); tags with the same id are equal.
 */
public class TagBean {
    private int id;
    private String name;
    private String frontCover;
    private String activityDuration;

    public TagBean() {
    }

    /** From the text toString gives. */
    public TagBean(String text) {
        int colon = text.indexOf(':');
        id = Integer.parseInt(text.substring(0, colon));
        name = text.substring(colon + 1);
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
    public boolean equals(Object o) {
        return o instanceof TagBean && ((TagBean) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return id + ":" + name;
    }
}
