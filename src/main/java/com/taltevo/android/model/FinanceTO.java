package com.taltevo.android.model;

/**
 * Holds a member's finance summary: balance, consumed amount, profit balance, profit consumed, red
 * beans, the member id, and the time of the last change kept as text. It has plain getters and
 * setters with no checks.
 */
public class FinanceTO {

    /**
     * balance : 997558
     * consume : 2442
     * lastChange : 2016-12-24 16:23:13
     * mid : 1109312002895
     * profitBalance : 0
     * profitConsume : 0
     * redBeans : 243590
     */

    private int balance;
    private int consume;
    /**
     * Stored as the raw text in the sample's yyyy-MM-dd HH:mm:ss form; nothing here parses it, so
     * callers must convert it themselves.
     */
    private String lastChange;
    private int mid;
    private int profitBalance;
    private int profitConsume;
    private int redBeans;

    public int getBalance() {
        return balance;
    }

    public int getConsume() {
        return consume;
    }

    public String getLastChange() {
        return lastChange;
    }

    public int getMid() {
        return mid;
    }

    public int getProfitBalance() {
        return profitBalance;
    }

    public int getProfitConsume() {
        return profitConsume;
    }

    public int getRedBeans() {
        return redBeans;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setConsume(int consume) {
        this.consume = consume;
    }

    public void setLastChange(String lastChange) {
        this.lastChange = lastChange;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setProfitBalance(int profitBalance) {
        this.profitBalance = profitBalance;
    }

    public void setProfitConsume(int profitConsume) {
        this.profitConsume = profitConsume;
    }

    public void setRedBeans(int redBeans) {
        this.redBeans = redBeans;
    }
}
