// Stand-in for the iAppPay payment SDK's drop-down menu.
package com.iapppay.ui.widget;

public class ListActionWidget {
    public void dismiss() {}
}
