// Stand-in for the iAppPay payment SDK's bound-account list adapter.
package com.iapppay.ui.activity;

import android.content.Context;

public class AccountBindListAdapter {
    public static Context a(AccountBindListAdapter adapter) { return null; }
}
