/*
 * Pay button listener for SelectAmountActivity: it reports a billing event for the current
 * PayType, then calls SelectAmountActivity.b.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.ui.activity.SelectAmountActivity;

public final class PayTypeConfirmClickListener implements View.OnClickListener {
	final SelectAmountActivity activity;

	public PayTypeConfirmClickListener(SelectAmountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The same six PayType values as the back button map to recharge_pay event names. Unlisted
		// values report nothing, and b is called in every case.
		switch (SelectAmountActivity.a(this.activity).PayType) {
		default:
			break;
		case 6:
			EventReporter.doBillingEvent("recharge_pay_ifastpay", null);
			break;
		case 401:
			EventReporter.doBillingEvent("recharge_pay_alipay", null);
			break;
		case 502:
			EventReporter.doBillingEvent("recharge_pay_tenpay", null);
			break;
		case 16:
			EventReporter.doBillingEvent("recharge_pay_baidupay", null);
			break;
		case 403:
			EventReporter.doBillingEvent("recharge_pay_wechatpay", null);
			break;
		case 4:
			EventReporter.doBillingEvent("recharge_pay_cup", null);
			break;
		}
		SelectAmountActivity.b(this.activity);
	}
}
