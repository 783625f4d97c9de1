/*
 * Holds one recharge menu option: a price in RMB, a discount, the gold beans granted, an id, a
 * present amount and the payment methods offered, each an id plus a display name in the nested
 * bean. The field names match the keys of the sample record below, and the class has plain getters
 * and setters with no checks.
 */
package com.taltevo.android.model;

import java.util.List;

public class ChargeMenuOptionTO {

    /**
     * amountRMB : 1000
     * discount : 80.0
     * goldBeans : 10000
     * paymentMethod : [{"id":1,"name":"支付宝扫码"},{"id":2,"name":"微信扫码"},{"id":2,"name":"支付宝快捷"}]
     * present : 6000.0
     */

    private double amountRMB;
    private double discount;
    private int goldBeans;
    private int id;
    private double present;
    /**
     * Null until setPaymentMethod is called, and the getter returns the stored list itself, so
     * changes made through it show up in this object.
     */
    private List<PaymentMethodBean> paymentMethod;

    public double getAmountRMB() {
        return amountRMB;
    }

    public double getDiscount() {
        return discount;
    }

    public int getGoldBeans() {
        return goldBeans;
    }

    public int getId() {
        return id;
    }

    public List<PaymentMethodBean> getPaymentMethod() {
        return paymentMethod;
    }

    public double getPresent() {
        return present;
    }

    public void setAmountRMB(double amountRMB) {
        this.amountRMB = amountRMB;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setGoldBeans(int goldBeans) {
        this.goldBeans = goldBeans;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPaymentMethod(List<PaymentMethodBean> paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPresent(double present) {
        this.present = present;
    }
    /**
     * One payment method entry: a numeric id and a display name, both plain properties.
     */
    public static class PaymentMethodBean {
        /**
         * id : 1
         * name : 支付宝扫码
         */

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
