/*
 * Carries a member's finance figures: balance, consume and the profit pair as doubles, a red-bean
 * count as an int, and a lastChange string. Values are stored exactly as set, with no arithmetic
 * between fields.
 */
package com.taltevo.android.model;

public class FinanceBean {
    /**
     * Money-like values are doubles, so sums built from them elsewhere are subject to binary
     * floating-point rounding.
     */
    private double balance;
    private double consume;
    private String lastChange;
    private int mid;
    private double profitBalance;
    private double profitConsume;
    private int redBeans;

    public double getBalance() {
        return balance;
    }

    public double getConsume() {
        return consume;
    }

    public String getLastChange() {
        return lastChange;
    }

    public int getMid() {
        return mid;
    }

    public double getProfitBalance() {
        return profitBalance;
    }

    public double getProfitConsume() {
        return profitConsume;
    }

    public int getRedBeans() {
        return redBeans;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setConsume(double consume) {
        this.consume = consume;
    }

    public void setLastChange(String lastChange) {
        this.lastChange = lastChange;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setProfitBalance(double profitBalance) {
        this.profitBalance = profitBalance;
    }

    public void setProfitConsume(double profitConsume) {
        this.profitConsume = profitConsume;
    }

    public void setRedBeans(int redBeans) {
        this.redBeans = redBeans;
    }
}
