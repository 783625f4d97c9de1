/*
 * Handles an account-binding reply for a PayBaseActivity and holds the code, message and detail to
 * hand back when it finishes. Every callback ends in finishAndCallBack with those stored values,
 * including onPreExecute and dismissPD, so the activity is finished and its caller notified
 * whatever the reply. Before that, a decoded header with RetCode 0 or 3110 refreshes the SDK's
 * account bind list from Open and OInfs. Each onPostExeute and onError path also shows a centered
 * toast: the fixed success text, the server's ErrMsg, or the network string resource.
 */
package com.taltevo.android.core;

import android.text.TextUtils;

import com.iapppay.interfaces.network.protocol.response.BindingAccountRsp;
import com.iapppay.sdk.main.SDKMain;
import com.iapppay.ui.activity.PayBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定账号请求返回时的回调。
 * 
 */
public final class BindAccountCallback implements NetworkCallback {
	final PayBaseActivity activity;
	/**
	 * code, message and detail are passed unchanged to every finishAndCallBack call.
	 */
	final int code;
	final String message;
	final String detail;

	public BindAccountCallback(PayBaseActivity activity, int code,
			String message, String detail) {
		this.activity = activity;
		this.code = code;
		this.message = message;
		this.detail = detail;
	}

	@Override
	public void onPreExecute() {
		activity.finishAndCallBack(code, message, detail);
	}

	@Override
	public void onPostExeute(JSONObject json) {
		LogUtil.log("----bind----" + json);
		BindingAccountRsp bindingAccountRsp = (BindingAccountRsp) BindingAccountRsp.decodeJson(
				BindingAccountRsp.class, json);
		if (bindingAccountRsp != null
				&& bindingAccountRsp.getmHeader() != null) {
			if (bindingAccountRsp.getmHeader().RetCode == 0) {
				// 绑定成功
				SDKMain.getInstance().updateAccountBindList(
						bindingAccountRsp.Open, bindingAccountRsp.OInfs);
				activity.showToastAtCenter("绑定成功");
				activity.finishAndCallBack(code, message, detail);
			} else if (bindingAccountRsp.getmHeader().RetCode == 3110) {
				SDKMain.getInstance().updateAccountBindList(
						bindingAccountRsp.Open, bindingAccountRsp.OInfs);
				activity.showToastAtCenter(bindingAccountRsp.getmHeader()
						.ErrMsg);
				activity.finishAndCallBack(code, message, detail);
			} else {
				// 绑定失败提示
				activity.showToastAtCenter(bindingAccountRsp.getmHeader()
						.ErrMsg);
				activity.finishAndCallBack(code, message, detail);
			}
		} else {
			// 请求失败，检查网络设置
			activity.showToastAtCenter(ResourceHelper.getString(
					DeviceInfo.getInstance().getContext(),
					"ipay_network_unconnent"));
			activity.finishAndCallBack(code, message, detail);
		}
	}

	@Override
	public void onError(JSONObject json) {
		// This local message shadows the field. The toast uses the local value, while the final
		// finishAndCallBack passes this.message, the stored one.
		String message = "";
		try {
			message = json.getString("ErrMsg");
			json.getInt("RetCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(message)) {
			message = ResourceHelper.getString(
					DeviceInfo.getInstance().getContext(),
					"ipay_network_unconnent");
		}
		activity.showToastAtCenter(message);
		activity.finishAndCallBack(code, this.message, detail);
	}

	@Override
	public void dismissPD() {
		activity.finishAndCallBack(code, message, detail);
	}
}
