/*
 * Holds an Alipay account and a real name as a plain mutable bean. Both fields start null and the
 * setters store values without any validation.
 */
package com.taltevo.android.model;

public class AccountInfoBean {
    private String alipayAccount;
    private String realName;

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public String getRealName() {
        return realName;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
