// Stand-in for the iAppPay payment SDK's game-card title bar.
package com.iapppay.pay.channel.gamepay;

public class TitleBarManage_subGmagePay {
}
