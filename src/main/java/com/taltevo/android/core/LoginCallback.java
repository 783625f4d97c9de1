/*
 * Handles the result of a login request for host c. After base handling and c.c(), code 0 passes
 * the result to c.a(host, 0, entity), finishes c.a(host) and finishes RegistActivity.a if it is
 * set. Any code other than 0 or 3112 goes to c.a(host, code, entity) and nothing is closed.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.widget.Toast;

import com.iapppay.account.channel.ipay.c;
import com.iapppay.account.channel.ipay.ui.RegistActivity;
import com.iapppay.interfaces.network.framwork.Response;

import java.util.HashMap;

public final class LoginCallback extends SmsApi.BaseCallback {

	final c host;

	public LoginCallback(final c host, final Activity activity) {
		super(activity);
		this.host = host;
	}

	@Override
	public final void onResponse(final int resultCode, final String msg, final String extraData1,
			final String extraData2, final Response entity) {
		super.onResponse(resultCode, msg, extraData1, extraData2, entity);
		c.c();
		LogUtil.info("登录完成:" + resultCode);

		if (resultCode == 0) {
			c.a(this.host, resultCode, entity);
			c.a(this.host).finish();
			if (RegistActivity.a != null) {
				RegistActivity.a.finish();
			}
		} else if (resultCode == 3112) {
			// 3112 still counts as a login: after the toast the host receives 0 and the screens
			// close, exactly as for code 0.
			Toast.makeText(c.a(this.host),
					"登录成功，openid绑定失败！", Toast.LENGTH_SHORT).show();
			c.a(this.host, 0, entity);
			c.a(this.host).finish();
			if (RegistActivity.a != null) {
				RegistActivity.a.finish();
			}
		} else {
			HashMap values = new HashMap();
			values.put("retcode", resultCode + "");
			c.a(this.host, resultCode, entity);
		}
	}
}
