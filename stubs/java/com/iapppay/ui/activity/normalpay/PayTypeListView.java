// Stand-in for the iAppPay payment SDK's pay type list (decompiled accessors only).
package com.iapppay.ui.activity.normalpay;

import android.app.Activity;

import com.iapppay.interfaces.network.protocol.schemas.Paytype_Schema;

public class PayTypeListView {
    public static class PayTypeListAdapter {
        public static Activity a(PayTypeListAdapter adapter) { return null; }
    }

    public static void a(PayTypeListView view, Paytype_Schema payType) {}
    public static Activity c(PayTypeListView view) { return null; }
    public void acount() {}
}
