// Stand-in for the iAppPay payment SDK's screen base class: the helpers its screens share do nothing.
package com.iapppay.fastpay.ui;

import android.app.Activity;
import android.view.View;

public class BaseActivity extends Activity {
    public void finishOneKeyPay() {}
    public void finishFullPyaHub() {}
    public void prograssBarDismiss() {}
    public void showToastAtCenter(String msg) {}
    public void showSoftKeyBoard(View view) {}
    public void closedSoftKeyBoard() {}
}
