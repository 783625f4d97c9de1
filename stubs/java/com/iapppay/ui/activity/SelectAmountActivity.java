// Stand-in for the iAppPay payment SDK's top-up amount screen (decompiled accessors only).
package com.iapppay.ui.activity;

import android.widget.EditText;

import com.iapppay.fastpay.ui.BaseActivity;
import com.iapppay.interfaces.network.protocol.schemas.Paytype_Schema;

public class SelectAmountActivity extends BaseActivity {
    public interface onCallBackGridView {
        void oncallBack(int position);
    }

    public static class AmountGrid {
        public int getSelectedAmount() { return 0; }
        public void setSelectPos(int position) {}
    }

    public static Paytype_Schema a(SelectAmountActivity activity) { return null; }
    public static void a(SelectAmountActivity activity, boolean custom) {}
    public static void a(SelectAmountActivity activity, int amount) {}
    public static boolean a(int amount) { return false; }
    public static void a(SelectAmountActivity activity, Paytype_Schema payType, int amount) {}
    public static void b(SelectAmountActivity activity) {}
    public static AmountGrid c(SelectAmountActivity activity) { return null; }
    public static EditText d(SelectAmountActivity activity) { return null; }
    public static int e(SelectAmountActivity activity) { return 0; }
}
