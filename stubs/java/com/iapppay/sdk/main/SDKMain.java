// Stand-in for the iAppPay payment SDK's main controller: keeps the pay callback, account calls do nothing.
package com.iapppay.sdk.main;

import android.app.Activity;

import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.interfaces.network.protocol.schemas.Open_Schema;
import com.iapppay.interfaces.network.protocol.schemas.Paytype_Schema;

import java.util.List;

public class SDKMain {
    public static IPayResultCallback mPayResultCallback;
    private static final SDKMain instance = new SDKMain();
    public static SDKMain getInstance() { return instance; }
    public Object buildChargeInfo(Paytype_Schema payType, int amount) { return null; }
    public void startCharge(Object chargeInfo, Activity activity) {}
    public List getCardBindBeans() { return null; }
    public Open_Schema getOpenSchema() { return null; }
    public String getUserStatus() { return ""; }
    public void paypwdCheck(String password, Object callback) {}
    public void setNewPassword(String password, int safePay, Object callback) {}
    public void setNewPasswordByModify(String oldPassword, String password, int safePay, Object callback) {}
    public void updateAccountBindList(Open_Schema open, Object accounts) {}
    public void updateOpenSchema(Open_Schema open) {}
}
