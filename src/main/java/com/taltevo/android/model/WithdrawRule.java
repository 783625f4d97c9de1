/*
 * Holds one withdrawal rule: an integer amount, a notice text for that amount and the rule text
 * itself; amount reads 0 until set, and the strings stay null until set.
 */
package com.taltevo.android.model;

public class WithdrawRule {
    private int amount;
    private String amountNotice;
    private String rule;

    public int getAmount() {
        return amount;
    }

    public String getAmountNotice() {
        return amountNotice;
    }

    public String getRule() {
        return rule;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAmountNotice(String amountNotice) {
        this.amountNotice = amountNotice;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }
}
