/*
 * Click handler that records an analytics event, calls RegSetPwdActivity.a with c(activity),
 * h(activity) and i(activity), then calls j(activity), and finally writes c(activity) to the debug
 * log.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.account.channel.ipay.ui.RegSetPwdActivity;

public final class SubmitClickListener implements View.OnClickListener {

	final RegSetPwdActivity activity;

	public SubmitClickListener(final RegSetPwdActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onClick(final View v) {
		Analytics.trackEvent("cashier_submit_register", null);
		RegSetPwdActivity.a(this.activity, RegSetPwdActivity.c(
				this.activity), RegSetPwdActivity.h(this.activity),
				RegSetPwdActivity.i(this.activity));

		RegSetPwdActivity.j(this.activity);
		LogUtil.debug("username:"+RegSetPwdActivity.c(
				this.activity));
	}
}
