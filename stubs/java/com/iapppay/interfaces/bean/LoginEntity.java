// Stand-in for the iAppPay payment SDK's login screen arguments.
package com.iapppay.interfaces.bean;

import java.io.Serializable;

public class LoginEntity implements Serializable {
    private boolean hasOpenID, needBind, phoneOccupied;
    public void setCanBack(boolean canBack) {}
    public void setHasOpenID(boolean hasOpenID) { this.hasOpenID = hasOpenID; }
    public void setIsAccountSw(boolean accountSw) {}
    public void setLogin(boolean login) {}
    public void setNeedBind(boolean needBind) { this.needBind = needBind; }
    public void setPhoneOccupied(boolean phoneOccupied) { this.phoneOccupied = phoneOccupied; }
    public void setRegType(int regType) {}
    public void setShowReg(boolean showReg) {}
    public boolean isHasOpenID() { return hasOpenID; }
    public boolean isNeedBind() { return needBind; }
    public boolean isPhoneOccupied() { return phoneOccupied; }
    public boolean isPaySuccess() { return false; }
}
