/*
 * Back button listener for SelectAmountActivity: it reports a billing event chosen by the PayType
 * read through SelectAmountActivity.a, then finishes the activity.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.ui.activity.SelectAmountActivity;

public final class PayTypeBackClickListener implements View.OnClickListener {
	final SelectAmountActivity activity;

	public PayTypeBackClickListener(SelectAmountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Six PayType values (6, 401, 502, 16, 403, 4) each map to their own backtolist event
		// name, sent with null extra data. Any other value reports nothing but still reaches
		// finish; putting the default label first does not change which case matches.
		switch (SelectAmountActivity.a(this.activity).PayType) {
		default:
			break;
		case 6:
			EventReporter.doBillingEvent("recharge_ifastpay_backtolist", null);
			break;
		case 401:
			EventReporter.doBillingEvent("recharge_alipay_backtolist", null);
			break;
		case 502:
			EventReporter.doBillingEvent("recharge_tenpay_backtolist", null);
			break;
		case 16:
			EventReporter.doBillingEvent("recharge_baidupay_backtolist", null);
			break;
		case 403:
			EventReporter.doBillingEvent("recharge_wechatpay_backtolist", null);
			break;
		case 4:
			EventReporter.doBillingEvent("recharge_cup_backtolist", null);
			break;
		}
		this.activity.finish();
	}
}
