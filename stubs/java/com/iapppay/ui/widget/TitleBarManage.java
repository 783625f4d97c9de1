// Stand-in for the iAppPay payment SDK's screen title bar.
package com.iapppay.ui.widget;

public class TitleBarManage {
    public void setMasterTitle(String title) {}
}
