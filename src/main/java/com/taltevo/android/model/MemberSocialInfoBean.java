/*
 * Carries a member mid with its isFollow and isFans flags. copy4Item overwrites all three from
 * another instance. HonorItemBean.copy4Item reads the same three values through the getters.
 */
package com.taltevo.android.model;

public class MemberSocialInfoBean {
    private int isFans;
    private int isFollow;
    private int mid;

    /**
     * Reads the source's private fields directly, which is allowed within the same class. A null
     * argument throws NullPointerException before any field changes.
     */
    public void copy4Item(MemberSocialInfoBean memberSocialInfoBean) {
        this.mid = memberSocialInfoBean.mid;
        this.isFollow = memberSocialInfoBean.isFollow;
        this.isFans = memberSocialInfoBean.isFans;
    }

    public int getIsFans() {
        return isFans;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public int getMid() {
        return mid;
    }

    public void setIsFans(int isFans) {
        this.isFans = isFans;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }
}
