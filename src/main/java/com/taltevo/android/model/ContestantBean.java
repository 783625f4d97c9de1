/*
 * Holds one contestant in a versus: description, gold and red bean counts, praise count, role
 * type, last-modified time and the attached VideoBean. It is a plain mutable bean with no derived
 * values. setVideo and getVideo pass the VideoBean reference through as given.
 */
package com.taltevo.android.model;

import com.taltevo.android.model.type.VersusContestantRoleType;

import java.util.Date;

public class ContestantBean {
    private String description;
    /**
     * The bean counts and ids are boxed Integer and may be null. praiseCnt is a primitive int and
     * reads 0 when it was never set.
     */
    private Integer goldBeans;
    private Integer id;
    private Date lastModified;
    private int praiseCnt;
    private Integer redBeans;
    private VersusContestantRoleType roleType;
    private Integer versusId;
    private VideoBean video;

    public String getDescription() {
        return this.description;
    }

    public Integer getGoldBeans() {
        return this.goldBeans;
    }

    public Integer getId() {
        return this.id;
    }

    public Date getLastModified() {
        return this.lastModified;
    }

    public int getPraiseCnt() {
        return this.praiseCnt;
    }

    public Integer getRedBeans() {
        return this.redBeans;
    }

    public VersusContestantRoleType getRoleType() {
        return this.roleType;
    }

    public Integer getVersusId() {
        return this.versusId;
    }

    public VideoBean getVideo() {
        return this.video;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGoldBeans(Integer goldBeans) {
        this.goldBeans = goldBeans;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public void setPraiseCnt(int praiseCnt) {
        this.praiseCnt = praiseCnt;
    }

    public void setRedBeans(Integer redBeans) {
        this.redBeans = redBeans;
    }

    public void setRoleType(VersusContestantRoleType roleType) {
        this.roleType = roleType;
    }

    public void setVersusId(Integer versusId) {
        this.versusId = versusId;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }
}
