// Stand-in for the iAppPay payment SDK's small-amount limit screen.
package com.iapppay.ui.activity;

import android.widget.TextView;

import com.iapppay.fastpay.ui.BaseActivity;

import java.util.List;

public class AccountSmallAmountValueActivty extends BaseActivity {
    public TextView b;
    public static void a(AccountSmallAmountValueActivty activity) {}
    public static void a(AccountSmallAmountValueActivty activity, int position) {}
    public static List b(AccountSmallAmountValueActivty activity) { return null; }
}
