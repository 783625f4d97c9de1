/*
 * Handles two message codes that switch a set of host views between a counting state and an idle
 * state. Code 10001 shows the host's field c with a seconds suffix and disables c.e, c.l and the
 * focus of c.g. Code 10002 restores a fixed prompt and re-enables all of them.
 */
package com.taltevo.android.core;

import android.os.Handler;
import android.os.Message;

import com.iapppay.account.channel.ipay.c;

public final class CountdownHandler extends Handler {

	final c host;

	public CountdownHandler(c host) {
		this.host = host;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 10001:
			c.e(this.host).setText((this.host.c + "秒"));
			c.e(this.host).setEnabled(false);
			c.l(this.host).setEnabled(false);
			c.g(this.host).setFocusableInTouchMode(false);
			c.g(this.host).setFocusable(false);
			break;
		case 10002:
			c.e(this.host).setText("点击获取");
			c.e(this.host).setEnabled(true);
			c.l(this.host).setEnabled(true);
			c.g(this.host).setFocusableInTouchMode(true);
			c.g(this.host).setFocusable(true);
			break;
		}
	}
}
