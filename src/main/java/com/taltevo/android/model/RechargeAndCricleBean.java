/*
 * Holds one recharge option: RMB amounts, a present value, a gold bean count, an id, and a list of
 * nested PaymentMethodBean entries. All accessors are direct except getDiscount, which computes
 * its result from two other fields.
 */
package com.taltevo.android.model;

import java.util.List;

public class RechargeAndCricleBean {
    private double amountRMB;
    private double discount;
    private int goldBeans;
    private int id;
    private double present;
    private double presentRMB;

    private List<PaymentMethodBean> paymentMethod;


    public double getAmountRMB() {
        return amountRMB;
    }

    // Derived from the amount and the present, not from the stored discount field
    public double getDiscount() {
        // For example, amountRMB 100.0 and presentRMB 80.0 give 20.0. If presentRMB is larger, the
        // result is negative. Double subtraction can also leave rounding noise, as 0.3 - 0.1 gives
        // 0.19999999999999998, so round the result before display.
        return amountRMB - presentRMB;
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

    public double getPresentRMB() {
        return presentRMB;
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

    public void setPresentRMB(double presentRMB) {
        this.presentRMB = presentRMB;
    }


    /**
     * Static nested, so it can be created without an outer instance; it only pairs an int id with
     * a name.
     */
    public static class PaymentMethodBean {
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
