/*
 * Dialog button listener that abandons a WeChat WAP payment: it closes the dialog, reports a
 * failure through WeixinPayHandler's static callback with code 0 and an empty message, then
 * finishes the activity.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.pay.channel.weixinpay.WeixinPayHandler;
import com.iapppay.pay.channel.weixinpay.WeixinWapPayActivity;

public final class WeixinWapCancelListener implements DialogInterface.OnClickListener {
    final WeixinWapPayActivity activity;

    public WeixinWapCancelListener(WeixinWapPayActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        dialog.cancel();
        WeixinPayHandler.mCallback.onPayFail(WeixinWapPayActivity.a(this.activity), 0, "", null);
        this.activity.finish();
    }
}
