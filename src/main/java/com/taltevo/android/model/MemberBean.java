/*
 * Holds a logged-in member's profile and session data: identity, avatar, balance, gender, token
 * and expiry, last auth type, denied permissions, roles and video count. It also drives UI from
 * the roles value. canCash tests roles, and handleRoles shows or hides a role badge ImageView and
 * a role TextView. The TextView text comes from an App string resource parsed as HTML.
 */
package com.taltevo.android.model;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.model.type.AuthType;

import java.util.List;

public class MemberBean {
    private String avatar;
    private Integer balance;
    private String createDate;
    private Integer gender;
    private AuthType lastAuthType;
    private Integer mid;
    private String name;
    private List<PermissionDeny> permissionDenyList;
    private int roles;
    private String signature;
    private String token;
    private Long tokenExpireAt;
    /**
     * Starts at -1, so an unset count can be told apart from a member with zero videos.
     */
    private int videoCount = -1;

    /**
     * True only for roles 6 or 16. Any other value, including the default 0, returns false.
     */
    public boolean canCash() {
        return roles == 6 || roles == 16;
    }

    public String getAvatar() {
        return avatar;
    }

    public Integer getBalance() {
        return balance;
    }

    public String getCreateDate() {
        return createDate;
    }

    public Integer getGender() {
        return gender;
    }

    public AuthType getLastAuthType() {
        return lastAuthType;
    }

    public Integer getMid() {
        return mid;
    }

    public String getName() {
        return name;
    }

    public List<PermissionDeny> getPermissionDenyList() {
        return permissionDenyList;
    }

    public int getRoles() {
        return roles;
    }

    public String getSignature() {
        return signature;
    }

    public String getToken() {
        return token;
    }

    /**
     * Unboxes with a null check, so a missing expiry returns -1 instead of throwing
     * NullPointerException on unboxing.
     */
    public long getTokenExpireAt() {
        return tokenExpireAt == null ? -1 : tokenExpireAt;
    }

    public int getVideoCount() {
        return videoCount;
    }

    /**
     * Passes a null TextView, so only the image badge is updated.
     */
    public void handleRoles(ImageView imageView) {
        handleRoles(imageView, null);
    }

    /**
     * Each view is made visible first and then hidden unless the role applies. The image is
     * visible only for role 6. For role 16 and any other value the image ends GONE. The text is
     * shown only for role 6. A null view is skipped.
     */
    public void handleRoles(ImageView imageView, TextView textView) {
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            switch (getRoles()) {
                case 6:
                    imageView.setImageResource(R.drawable.ic_roles_pk);
                    break;
                case 16:
                    imageView.setImageResource(R.drawable.ic_roles_special);
                    imageView.setVisibility(View.GONE);
                    break;
                default:
                    imageView.setVisibility(View.GONE);
                    break;
            }
        }

        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            switch (getRoles()) {
                case 6:
                    textView.setText(Html.fromHtml(App.getInstance().getString(R.string.roles_pk)));
                    break;
                default:
                    textView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setLastAuthType(AuthType lastAuthType) {
        this.lastAuthType = lastAuthType;
    }

    public void setMid(Integer mid) {
        this.mid = mid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPermissionDenyList(List<PermissionDeny> permissionDenyList) {
        this.permissionDenyList = permissionDenyList;
    }

    public void setRoles(int roles) {
        this.roles = roles;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenExpireAt(Long tokenExpireAt) {
        this.tokenExpireAt = tokenExpireAt;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    /**
     * Prints balance, mid, name, gender, avatar, token, tokenExpireAt, lastAuthType and signature.
     * It omits roles, createDate, permissionDenyList and videoCount.
     */
    @Override public String toString() {
        return "MemberBean{" +
                "balance=" + balance +
                ", mid=" + mid +
                ", name='" + name + '\'' +
                ", gender=" + gender +
                ", avatar='" + avatar + '\'' +
                ", token='" + token + '\'' +
                ", tokenExpireAt=" + tokenExpireAt +
                ", lastAuthType=" + lastAuthType +
                ", signature=" + signature +
                '}';
    }
}
