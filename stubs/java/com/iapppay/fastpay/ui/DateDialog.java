// Stand-in for the iAppPay payment SDK's card expiry picker.
package com.iapppay.fastpay.ui;

public class DateDialog {
    public interface OnDataSelectedListener {
        void onSelected(String year, String month);
    }
}
