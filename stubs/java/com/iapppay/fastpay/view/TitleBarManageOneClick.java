// Stand-in for the iAppPay payment SDK's one-key pay title bar.
package com.iapppay.fastpay.view;

public class TitleBarManageOneClick {
}
