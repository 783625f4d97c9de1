/*
 * Holds one withdrawal history entry: the payout account, time, holder name, id, money amount,
 * gold-bean amount and mid. createdDate is kept as a String, so no date parsing or formatting
 * happens here. Primitive fields read as 0 until they are set.
 */
package com.taltevo.android.model;

public class WithDrawHistoryBean {
    private String alipayAccount; //提现账号
    private String createdDate;//提现时间
    private String realName;//提现人姓名
    private int id;//提现id
    /**
     * Stored as a float, so an amount such as 0.1 is held only approximately; format it before
     * showing it.
     */
    private float amountRMB;//rmb
    private float goldBeans;//金豆
    private int mid;


    public String getAlipayAccount() {
        return alipayAccount;
    }

    public float getAmountRMB() {
        return amountRMB;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public float getGoldBeans() {
        return goldBeans;
    }

    public int getId() {
        return id;
    }

    public int getMid() {
        return mid;
    }

    public String getRealName() {
        return realName;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public void setAmountRMB(float amountRMB) {
        this.amountRMB = amountRMB;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setGoldBeans(float goldBeans) {
        this.goldBeans = goldBeans;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
