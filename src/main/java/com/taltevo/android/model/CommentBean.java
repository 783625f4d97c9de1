/*
 * Models one comment on a versus entry: text, author, time, id, the versus it belongs to, and the
 * contestant role of both the author and the referred member. Role types can be set from enum
 * constants or from names. The name setters parse with VersusContestantRoleType.valueOf, and any
 * name that does not parse is silently ignored.
 */
package com.taltevo.android.model;

import android.text.TextUtils;

import com.taltevo.android.model.type.VersusContestantRoleType;

import java.util.Date;

public class CommentBean {

    private String content;
    private VersusContestantRoleType contestantType;
    /**
     * The ids are boxed Integer rather than int, so an absent value stays null instead of turning
     * into 0.
     */
    private Integer createdBy;
    private Date createdDate;
    private Integer id;
    private VersusContestantRoleType referredContestantType;
    private Integer referredMid;
    private String referredNickname;
    private Integer versusId;

    public String getContent() {
        return this.content;
    }

    public VersusContestantRoleType getContestantType() {
        return this.contestantType;
    }

    public Integer getCreatedBy() {
        return this.createdBy;
    }

    public Date getCreatedDate() {
        return this.createdDate;
    }

    public Integer getId() {
        return this.id;
    }

    public VersusContestantRoleType getReferredContestantType() {
        return this.referredContestantType;
    }

    public Integer getReferredMid() {
        return this.referredMid;
    }

    public String getReferredNickname() {
        return this.referredNickname;
    }

    public Integer getVersusId() {
        return this.versusId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContestantType(VersusContestantRoleType contestantType) {
        this.contestantType = contestantType;
    }

    /**
     * A null or empty name leaves the current value untouched. valueOf needs the exact,
     * case-sensitive constant name, so a name with a different case or extra spaces throws
     * IllegalArgumentException. That exception is caught, and the field keeps its previous value.
     */
    public void setContestantType(String typeName) {
        if (!TextUtils.isEmpty(typeName)) {
            try {
                this.contestantType = VersusContestantRoleType.valueOf(typeName);
            } catch (Exception ignored) {
            }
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
     * Only a String setter exists for this field. It follows the same rules as
     * setContestantType(String): empty input or an unmatched name leaves the existing value in
     * place.
     */
    public void setReferredContestantType(String typeName) {
        if (!TextUtils.isEmpty(typeName)) {
            try {
                this.referredContestantType = VersusContestantRoleType.valueOf(typeName);
                return;
            } catch (Exception ignored) {
            }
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
