/*
 * Handles the reply to an account-binding request made from AccountBindActivity. Every callback
 * first dismisses the activity's progress bar, then shows a centered toast. A decoded header with
 * RetCode 0 or 3110 refreshes the SDK's account bind list from the reply's Open and OInfs and
 * calls AccountBindActivity.b. Any other code only shows the server's ErrMsg. A reply that fails
 * to decode or has no header, and an error with no message, both fall back to the network string
 * resource.
 */
package com.taltevo.android.core;

import android.text.TextUtils;

import com.iapppay.interfaces.network.protocol.response.BindingAccountRsp;
import com.iapppay.sdk.main.SDKMain;
import com.iapppay.ui.activity.AccountBindActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定账号请求返回时的回调。
 * 
 */
public final class AccountBindCallback implements NetworkCallback {
	final AccountBindActivity activity;

	public AccountBindCallback(AccountBindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreExecute() {

	}

	@Override
	public void onPostExeute(JSONObject json) {
		activity.prograssBarDismiss();
		LogUtil.log("----bind----" + json);
		BindingAccountRsp bindingAccountRsp = (BindingAccountRsp) BindingAccountRsp.decodeJson(
				BindingAccountRsp.class, json);

		// decodeJson can return null, so both the object and its header are checked before RetCode
		// is read.
		if (bindingAccountRsp != null
				&& bindingAccountRsp.getmHeader() != null) {
			if (bindingAccountRsp.getmHeader().RetCode == 0) {
				// 绑定成功
				SDKMain.getInstance().updateAccountBindList(
						bindingAccountRsp.Open, bindingAccountRsp.OInfs);
				AccountBindActivity.b(activity);
				activity.showToastAtCenter("绑定成功");

			} else if (bindingAccountRsp.getmHeader().RetCode == 3110) {
				SDKMain.getInstance().updateAccountBindList(
						bindingAccountRsp.Open, bindingAccountRsp.OInfs);
				AccountBindActivity.b(activity);
				activity.showToastAtCenter(bindingAccountRsp.getmHeader()
						.ErrMsg);

			} else {
				// 绑定提示
				activity.showToastAtCenter(bindingAccountRsp.getmHeader()
						.ErrMsg);
			}

		} else {
			// 请求失败，检查网络设置
			activity.showToastAtCenter(ResourceHelper.getString(
					DeviceInfo.getInstance().getContext(),
					"ipay_network_unconnent"));
		}
	}

	@Override
	public void onError(JSONObject json) {
		activity.prograssBarDismiss();
		String message = "";
		try {
			message = json.getString("ErrMsg");
			json.getInt("RetCode");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A missing ErrMsg makes getString throw, which leaves message empty, so for example
		// {"RetCode":5} shows the network string.
		if (TextUtils.isEmpty(message)) {
			message = ResourceHelper.getString(
					DeviceInfo.getInstance().getContext(),
					"ipay_network_unconnent");
		}
		activity.showToastAtCenter(message);
	}

	@Override
	public void dismissPD() {
		activity.prograssBarDismiss();
	}
}
