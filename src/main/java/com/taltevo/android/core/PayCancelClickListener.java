/*
 * Dialog button handler that closes the dialog, reports result code 2 to the callback from
 * CallbackUtil.getCallback, and only then closes the pay hub.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.interfaces.callback.CallbackUtil;
import com.iapppay.ui.activity.normalpay.PayHubActivity;

public final class PayCancelClickListener implements DialogInterface.OnClickListener {

	final PayHubActivity activity;

	public PayCancelClickListener(PayHubActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		dialog.cancel();
		CallbackUtil.getCallback().onPayResult(2, "", "取消支付");
		this.activity.finishFullPyaHub();
	}

}
