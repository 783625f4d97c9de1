// Stand-in for the iAppPay payment SDK's title bar.
package com.iapppay.ui.view;

public class TitleBarManageUI {
}
