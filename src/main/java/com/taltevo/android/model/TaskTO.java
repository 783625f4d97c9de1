/*
 * Holds one task record as plain fields with getters and setters, plus three derived reads:
 * isSignDay looks only at the id, while isFinished and getStatusMsg each test statusType against a
 * different fixed string.
 */
package com.taltevo.android.model;

public class TaskTO {

    /**
     * The int fields default to 0 when never set, so an unset id makes isSignDay false and unset
     * reward counts read as zero.
     */
    private int id;
    private String name;
    private String type;
    private String appAction;
    private String statusType;
    private String description;
    private String icon;
    /**
     * The dates are kept as raw strings; nothing here parses them or checks their format.
     */
    private String startDate;
    private String endDate;
    private int repeatablePeriodDay;
    private int rewardGoldBeans;
    private int rewardRedBeans;
    private String  createdDate;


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

    public String getStatusType() {
        return statusType;
    }

    public String getType() {
        return type;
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


    /**
     * The result depends on the numeric id alone, and type, name and statusType play no part; any
     * task whose id is 1 returns true.
     */
    public boolean isSignDay() {
        //后台是根据id为1作为每日签到
       return   id==1;
    }

    /**
     * The match is exact and case-sensitive: "FINISH" gives true, while "finish", "UNFINISH" or a
     * null statusType give false. Calling equals on the literal means a null statusType cannot
     * throw.
     */
    public boolean isFinished() {
        if("FINISH".equals(statusType))
            return true;
        else
            return false;
    }

    public String getStatusMsg() {

         // Only the exact value "UNFINISH" yields the pending label; every other value, including
         // null and "FINISH", yields the completed label. So for a null statusType isFinished
         // returns false while this returns the completed text.
         return "UNFINISH".equals(statusType)?"待完成":"已完成";



    }
}
