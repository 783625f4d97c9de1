/*
 * Describes one charge order: amount, channel id, order id, creator, discount, gold beans granted
 * and a prepay id. The int fields default to zero and the String fields to null until set.
 * toString renders every field for logging.
 */
package com.taltevo.android.model;

public class ChargeOrderBean {
    private int amountRMB;
    private int chargeChannelId;
    private String chargeOrderId;
    private int createdBy;
    private int discount;
    private int goldBeans;
    private String prepayId;

    public int getAmountRMB() {
        return this.amountRMB;
    }

    public int getChargeChannelId() {
        return this.chargeChannelId;
    }

    public String getChargeOrderId() {
        return this.chargeOrderId;
    }

    public int getCreatedBy() {
        return this.createdBy;
    }

    public int getDiscount() {
        return this.discount;
    }

    public int getGoldBeans() {
        return this.goldBeans;
    }

    public String getPrepayId() {
        return this.prepayId;
    }

    public void setAmountRMB(int amountRMB) {
        this.amountRMB = amountRMB;
    }

    public void setChargeChannelId(int chargeChannelId) {
        this.chargeChannelId = chargeChannelId;
    }

    public void setChargeOrderId(String chargeOrderId) {
        this.chargeOrderId = chargeOrderId;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setGoldBeans(int goldBeans) {
        this.goldBeans = goldBeans;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    /**
     * String fields are wrapped in single quotes and int fields are not. A null chargeOrderId
     * therefore prints as chargeOrderId='null', and an amountRMB of 100 prints as amountRMB=100.
     */
    @Override public String toString() {
        return "ChargeOrderBean{" +
                "amountRMB=" + amountRMB +
                ", chargeChannelId=" + chargeChannelId +
                ", chargeOrderId='" + chargeOrderId + '\'' +
                ", createdBy=" + createdBy +
                ", discount=" + discount +
                ", goldBeans=" + goldBeans +
                ", prepayId='" + prepayId + '\'' +
                '}';
    }
}
