package com.taltevo.android.model;

import android.text.TextUtils;

import com.taltevo.android.model.type.VersusContestantRoleType;

import java.util.Date;

/**
 * Holds one comment on a versus: the text, the author id and creation date, the commenter's
 * contestant role, and an optional reference to another member's id, nickname and role. The role
 * fields are enum-typed. The String setters convert a role name with valueOf, and they leave the
 * previous value in place when the name is null, empty or not a constant name.
 */
public class CommentTO {

    /**
     * content : dsdsd
     * contestantType : SEND
     * referredNickname : demo_user
     * referredMid : null
     * videoDescription : null
     */

    private String content;
    private VersusContestantRoleType contestantType;
    private Integer createdBy;
    private Date createdDate;
    private Integer id;
    private VersusContestantRoleType referredContestantType;
    /**
     * Boxed Integer, so a comment with no referred member keeps null here, as the sample record
     * shows.
     */
    private Integer referredMid;
    private String referredNickname;

    private Integer versusId;

    public String getContent() {
        return content;
    }

    public VersusContestantRoleType getContestantType() {
        return contestantType;
    }

    public Integer getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public Integer getId() {
        return id;
    }

    public VersusContestantRoleType getReferredContestantType() {
        return referredContestantType;
    }

    public Integer getReferredMid() {
        return referredMid;
    }

    public String getReferredNickname() {
        return referredNickname;
    }

    public Integer getVersusId() {
        return versusId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContestantType(VersusContestantRoleType contestantType) {
        this.contestantType = contestantType;
    }

    /**
     * The match is exact and case-sensitive. A null or empty name skips the conversion, and a name
     * that valueOf rejects throws an exception that is swallowed, so in both cases contestantType
     * keeps its previous value.
     */
    public void setContestantType(String roleName) {
        if(!TextUtils.isEmpty(roleName)){
            try{
                this.contestantType = VersusContestantRoleType.valueOf(roleName);
            }catch (Exception e){}
        }
    }

    public void setCreatedBy(Integer createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * The only setter for referredContestantType. It follows the same rule as
     * setContestantType(String): a name that does not match a constant exactly leaves the field
     * unchanged.
     */
    public void setReferredContestantType(String roleName) {
        if (!TextUtils.isEmpty(roleName)){
            try{
                this.referredContestantType = VersusContestantRoleType.valueOf(roleName);
            }catch (Exception e){}
        }
    }

    public void setReferredMid(Integer referredMid) {
        this.referredMid = referredMid;
    }

    public void setReferredNickname(String referredNickname) {
        this.referredNickname = referredNickname;
    }

    public void setVersusId(Integer versusId) {
        this.versusId = versusId;
    }
}
