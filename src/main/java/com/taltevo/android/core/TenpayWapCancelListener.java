/*
 * Dialog button listener that abandons a Tenpay WAP payment: it closes the dialog, reports a
 * failure for the activity's order, then finishes the WAP page.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.pay.channel.tenpay.TenPayHandler;
import com.iapppay.pay.channel.tenpay.wap.TenpayWapPayActivity;

public final class TenpayWapCancelListener implements DialogInterface.OnClickListener {
    final TenpayWapPayActivity activity;

    public TenpayWapCancelListener(TenpayWapPayActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        dialog.cancel();
        TenpayWapPayActivity.a(activity).isCharge();
        // The failure carries code 0, an empty message and no view schema, and is sent before the
        // page closes.
        TenPayHandler.mCallback.onPayFail(TenpayWapPayActivity.b(activity), 0, "", null);
        //关闭Wap支付页
        activity.finish();
    }
}
