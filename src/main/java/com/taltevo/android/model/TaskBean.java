/*
 * Holds one task: names, dates and an icon as strings, reward amounts and a repeat period as ints,
 * and a statusType string. Most members are plain accessors. getStatusMsg and isFinished derive
 * their results from statusType, and isSignDay derives its result from id.
 */
package com.taltevo.android.model;

public class TaskBean {
    private String createdDate;
    private String description;
    private String endDate;
    private String icon;
    private int id;
    private String name;
    /**
     * Unset ints read 0, so a missing repeat period or reward shows as 0.
     */
    private int repeatablePeriodDay;
    private int rewardGoldBeans;
    private int rewardRedBeans;
    private String startDate;
    private String statusType;
    private String type;
    private String appAction;

    public String getAppAction() {
        return appAction;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getDescription() {
        return description;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRepeatablePeriodDay() {
        return repeatablePeriodDay;
    }

    public int getRewardGoldBeans() {
        return rewardGoldBeans;
    }

    public int getRewardRedBeans() {
        return rewardRedBeans;
    }

    public String getStartDate() {
        return startDate;
    }


    public String getStatusMsg() {
        // Only the exact string "UNFINISH" gives the first label; any other value, including null
        // and "FINISH", gives the second. Calling equals on the literal keeps a null status from
        // throwing.
        return "UNFINISH".equals(statusType) ? "待完成" : "已完成";
    }

    public String getStatusType() {
        return statusType;
    }

    public String getType() {
        return type;
    }

    public boolean isFinished() {
        // Tests for "FINISH" instead of negating the getStatusMsg test, so the two can disagree.
        // With statusType null or any other string, getStatusMsg shows the second label while
        // isFinished returns false.
        return "FINISH".equals(statusType);
    }

    public boolean isSignDay(){
        // True only when id is exactly 1; no other field affects the result.
        return id==1;
    }

    public void setAppAction(String appAction) {
        this.appAction = appAction;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRepeatablePeriodDay(int repeatablePeriodDay) {
        this.repeatablePeriodDay = repeatablePeriodDay;
    }

    public void setRewardGoldBeans(int rewardGoldBeans) {
        this.rewardGoldBeans = rewardGoldBeans;
    }

    public void setRewardRedBeans(int rewardRedBeans) {
        this.rewardRedBeans = rewardRedBeans;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStatusType(String statusType) {
        this.statusType = statusType;
    }

    public void setType(String type) {
        this.type = type;
    }

}
