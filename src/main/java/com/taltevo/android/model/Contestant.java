package com.taltevo.android.model;

import com.taltevo.android.model.type.VersusContestantRoleType;

import java.util.Date;

/**
 * Holds one contestant in a versus: a description, gold and red bean counts, an id, a
 * last-modified date, a role type, the versus id and an attached video. The numeric fields are
 * boxed Integers, so each stays null when it is never set. The getters return the stored Date and
 * VideoTO references as they are.
 */
public class Contestant {

    private  String description;
    private Integer goldBeans;
    private Integer id;
    private Date lastModified;

    private Integer redBeans;

    /**
     * Typed directly as the enum and has no String setter here, so a role name must be converted
     * before setRoleType is called.
     */
    private VersusContestantRoleType roleType;

    private Integer versusId;

    private VideoTO video;

    public String getDescription() {
        return description;
    }

    public Integer getGoldBeans() {
        return goldBeans;
    }

    public Integer getId() {
        return id;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public Integer getRedBeans() {
        return redBeans;
    }

    public VersusContestantRoleType getRoleType() {
        return roleType;
    }

    public Integer getVersusId() {
        return versusId;
    }

    public VideoTO getVideo() {
        return video;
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

    public void setRedBeans(Integer redBeans) {
        this.redBeans = redBeans;
    }

    public void setRoleType(VersusContestantRoleType roleType) {
        this.roleType = roleType;
    }

    public void setVersusId(Integer versusId) {
        this.versusId = versusId;
    }

    public void setVideo(VideoTO video) {
        this.video = video;
    }
}
