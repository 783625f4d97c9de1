/*
 * Holds the member returned after authentication: balance, avatar, member id, gender, name,
 * session token with its expiry, and the last authentication type. The boxed fields may be null.
 * getTokenExpireAt turns a missing expiry into -1, and toString prints every field, the token
 * included.
 */
package com.taltevo.android.model;

import com.taltevo.android.model.type.AuthType;

/**
 * 用户认证成功后的对象ENTITY
 */
public class MemberTO {


    /**
     * balance : 499500
     * avatar : null
     * mid : 1112612003789
     * gender : 1
     * name : sample_user
     * token : <TOKEN>
     * tokenExpireAt : 1482204426
     * lastAuthType : SMS
     */

    private Integer balance;
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public Integer getBalance() {
        return balance;
    }

    public Integer getGender() {
        return gender;
    }

    public Integer getMid() {
        return mid;
    }

    public String getName() {
        return name;
    }

    public AuthType getLastAuthType() {
        return lastAuthType;
    }

    public String getToken() {
        return token;
    }

    public long getTokenExpireAt() {
        // Returns -1 when no expiry was set, which compares as earlier than any positive time
        // value; otherwise the stored Long is unboxed unchanged.
        return null == tokenExpireAt ? -1 : tokenExpireAt;
    }

    private Integer gender;
    private Integer mid;
    private String name;
    private AuthType lastAuthType;
    private String token;
    /**
     * A boxed Long, so an absent expiry stays null instead of becoming 0, and getTokenExpireAt
     * then reports it as -1.
     */
    private Long tokenExpireAt;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setMid(Integer mid) {
        this.mid = mid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenExpireAt(Long tokenExpireAt) {
        this.tokenExpireAt = tokenExpireAt;
    }

    public void setLastAuthType(AuthType lastAuthType) {
        this.lastAuthType = lastAuthType;
    }

    @Override
    public String toString() {
        return "MemberTO{" +
                "balance=" + balance +
                ", mid=" + mid +
                ", name='" + name + '\'' +
                ", gender=" + gender +
                ", avatar='" + avatar + '\'' +
                ", token='" + token + '\'' +
                ", tokenExpireAt=" + tokenExpireAt +
                ", lastAuthType=" + lastAuthType +
                '}';
    }
}
