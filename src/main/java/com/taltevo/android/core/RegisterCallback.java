/*
 * Handles the result of a registration request for RegSetPwdActivity. Codes 0 and 3112 count as
 * success only when the mobile argument is non-empty. In that case a toast is shown, with the 3112
 * text also reporting an openid binding failure, and RegSetPwdActivity.a(activity, 0, entity) is
 * called. LoginActivity.a and RegistActivity.a are then finished if they are set, while this
 * activity itself is not finished here. An empty mobile, or any other code, leads to
 * RegSetPwdActivity.a(activity, 1, entity).
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.iapppay.account.channel.ipay.ui.LoginActivity;
import com.iapppay.account.channel.ipay.ui.RegSetPwdActivity;
import com.iapppay.account.channel.ipay.ui.RegistActivity;
import com.iapppay.interfaces.network.framwork.Response;

import java.util.HashMap;

public final class RegisterCallback extends SmsApi.BaseCallback {

	final RegSetPwdActivity activity;

	public RegisterCallback(final RegSetPwdActivity activity,
			final Activity baseActivity) {
		super(baseActivity);
		this.activity = activity;
	}

	@Override
	public final void onResponse(final int resultCode, final String msg,
			final String mobile, final String extraData2,
			final Response entity) {
		super.onResponse(resultCode, msg, mobile, extraData2, entity);
		// Runs on every response before the code is checked; the empty-mobile branches call it a
		// second time.
		RegSetPwdActivity.j(this.activity);
		LogUtil.info("注册完成:" + resultCode);
		if (resultCode == 0) {
			// For example, code 0 with an empty mobile is only logged and reported with 1, the
			// same as a failure code.
			if (!TextUtils.isEmpty(mobile)) {
				Toast.makeText(this.activity, msg + "注册成功！", Toast.LENGTH_SHORT).show();
				RegSetPwdActivity.a(this.activity, 0, entity);
				if (LoginActivity.a != null) {
					LoginActivity.a.finish();
				}
				if (RegistActivity.a != null) {
					RegistActivity.a.finish();
				}
			} else {
				RegSetPwdActivity.j(this.activity);
				LogUtil.info(msg + "注册失败！");
				RegSetPwdActivity.a(this.activity, 1, entity);
			}
		} else if (resultCode == 3112) {// openid绑定失败
			if (!TextUtils.isEmpty(mobile)) {
				Toast.makeText(this.activity, msg + "注册成功，openid绑定失败！", Toast.LENGTH_SHORT)
						.show();
				RegSetPwdActivity.a(this.activity, 0, entity);
				if (LoginActivity.a != null) {
					LoginActivity.a.finish();
				}
				if (RegistActivity.a != null) {
					RegistActivity.a.finish();
				}
			} else {
				RegSetPwdActivity.j(this.activity);
				LogUtil.info(msg + "注册失败！");
				RegSetPwdActivity.a(this.activity, 1, entity);
			}
		} else {
			HashMap values = new HashMap();
			values.put("retcode", resultCode + "");
			RegSetPwdActivity.a(this.activity, 1, entity);
		}
	}
}
