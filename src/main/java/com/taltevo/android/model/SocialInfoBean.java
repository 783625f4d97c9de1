/*
 * Holds eight int fields, each read and written only through its own getter and setter, with no
 * checks or derived values.
 */
package com.taltevo.android.model;

public class SocialInfoBean {

    private int consume;
    private int fans;
    private int follow;
    private int incomeBeans;
    /**
     * isFans and isFollow are ints, not booleans, so callers compare them against a number; an
     * unset one reads 0.
     */
    private int isFans;
    private int isFollow;
    /**
     * roles is a single int, and nothing here splits or checks its value.
     */
    private int roles;
    private int videos;

    public int getConsume() {
        return consume;
    }

    public int getFans() {
        return fans;
    }

    public int getFollow() {
        return follow;
    }

    public int getIncomeBeans() {
        return incomeBeans;
    }

    public int getIsFans() {
        return isFans;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public int getRoles() {
        return roles;
    }

    public int getVideos() {
        return videos;
    }

    public void setConsume(int consume) {
        this.consume = consume;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public void setIncomeBeans(int incomeBeans) {
        this.incomeBeans = incomeBeans;
    }

    public void setIsFans(int isFans) {
        this.isFans = isFans;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public void setRoles(int roles) {
        this.roles = roles;
    }

    public void setVideos(int videos) {
        this.videos = videos;
    }
}
