/*
 * Pairs an id and a name with an optional ActivityInfo. The activity can be set as a whole object
 * or built from four strings, and two getters read from it while guarding against a missing
 * activity.
 */
package com.taltevo.android.model;

public class TagActivityBean {

    private int id;
    private String name;
    private ActivityInfo activity;

    public ActivityInfo getActivity() {
        return activity;
    }

    public String getActivityTime() {
        // With no activity, this returns null but getDesc returns an empty string, so callers must
        // handle the two absent cases differently.
        return activity == null ? null : activity.activityTime;
    }

    public String getDesc() {
        return activity == null ? "" : activity.desc;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setActivity(ActivityInfo activity) {
        this.activity = activity;
    }

    /**
     * Always builds a fresh ActivityInfo, replacing any earlier one rather than editing it in
     * place.
     */
    public void setActivity(String aTime, String title, String link,
                            String desc) {
        activity = new ActivityInfo();
        activity.activityTime = aTime;
        activity.title = title;
        activity.link = link;
        activity.desc = desc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A non-static inner class with a private constructor, so only code in TagActivityBean can
     * create it, and each instance keeps a reference to the TagActivityBean that made it.
     */
    public class ActivityInfo {
        private String title;
        private String desc;
        private String link;
        private String activityTime;

        private ActivityInfo() {}
    }


}
