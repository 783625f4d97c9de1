/*
 * Handles the result of an SMS code check for host c. Code 0 starts RegSetPwdActivity from
 * c.a(host) with request code 100. It passes c.b(host) under IpayAccountApi.TAG, plus the
 * username, the SMS code and that entity's phone-occupied and pay-success flags. Codes -99 and -2
 * both pass msg to c.a(host, msg), and any other code is ignored.
 */
package com.taltevo.android.core;

import android.content.Intent;

import com.iapppay.account.channel.ipay.IpayAccountApi;
import com.iapppay.account.channel.ipay.c;
import com.iapppay.account.channel.ipay.ui.RegSetPwdActivity;

public final class SmsVerifyListener implements SmsApi.SmsCallback {

	final c host;
	final String username;
	final String smsCode;

	public SmsVerifyListener(final c host, final String username, final String smsCode) {
		super();
		this.host = host;
		this.username = username;
		this.smsCode = smsCode;
	}

	@Override
	public final void onResult(final int resultCode, final String msg) {
		if (resultCode == 0) {
			Intent intent = new Intent();
			intent.putExtra(IpayAccountApi.TAG, c.b(this.host));
			intent.putExtra("REQUEST_STRING_USERNAME", this.username);
			intent.putExtra("REQUEST_STRING_SMSCODE", this.smsCode);
			intent.putExtra("REQUEST_STRING_ISPHONE_OCCUPID",
					c.b(this.host).isPhoneOccupied());
			intent.putExtra("REQUEST_STRING_ISPAYSUCCESS", c
					.b(this.host).isPaySuccess());
			intent.setClass(c.a(this.host),
					RegSetPwdActivity.class);
			c.a(this.host).startActivityForResult(intent, 100);
		} else if (resultCode == -99) {
			c.a(this.host, msg);
		} else if (resultCode == -2) {
			c.a(this.host, msg);
		}
	}
}
