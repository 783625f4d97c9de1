package com.taltevo.android.model;

/**
 * Holds a created recharge order: the amount in RMB, the charge channel id, the order id, the
 * creator id, the discount, the gold beans and a prepay id. It has plain getters and setters and a
 * toString that prints every field.
 */
public class ChargeOrderTO {

    /**
     * amountRMB : 30000
     * chargeChannelId : 2
     * chargeOrderId : 140V6202804529113600_CB_00000
     * createdBy : 2804529113600
     * discount : 10
     * goldBeans : 30000
     * prepayId : 0000001234
     */

    private int amountRMB;
    private int chargeChannelId;
    /**
     * Kept as a String because order ids like the sample's mix digits, letters and underscores.
     */
    private String chargeOrderId;
    private int createdBy;
    private int discount;
    private int goldBeans;
    /**
     * A String, so leading zeros such as those in the sample value are kept.
     */
    private String prepayId;

    public int getAmountRMB() {
        return amountRMB;
    }

    public int getChargeChannelId() {
        return chargeChannelId;
    }

    public String getChargeOrderId() {
        return chargeOrderId;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public int getDiscount() {
        return discount;
    }

    public int getGoldBeans() {
        return goldBeans;
    }

    public String getPrepayId() {
        return prepayId;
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

    @Override
    public String toString() {
        // Prints the fields in declaration order and wraps the two String fields in single quotes,
        // so a null id prints as 'null'.
        return "ChargeOrderTO{" +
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
