/*
 * Handles the reply to a bind-list query started from the pay hub. On RetCode 0 it refreshes the
 * SDK's cached bind list and opens AccountBindActivity. Otherwise it shows the server's ErrMsg, or
 * the ipay_network_unconnent string when no response or header could be decoded. Every path hides
 * the progress bar first.
 */
package com.taltevo.android.core;

import android.content.Intent;
import android.text.TextUtils;

import com.iapppay.interfaces.network.protocol.response.AccountBindListRsp;
import com.iapppay.sdk.main.SDKMain;
import com.iapppay.ui.activity.AccountBindActivity;
import com.iapppay.ui.activity.normalpay.PayHubActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountBindListCallback implements NetworkCallback {

	final PayHubActivity activity;

	public AccountBindListCallback(PayHubActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onPreExecute() {
	}

	@Override
	public final void onPostExeute(JSONObject result) {
		this.activity.prograssBarDismiss();
		LogUtil.log("----getAccountBindList----" + result.toString());
		AccountBindListRsp oAccountBindListRsp = (AccountBindListRsp) AccountBindListRsp.decodeJson(AccountBindListRsp.class, result);
		// Only RetCode 0 updates the cache and navigates. Any other code, with a header present,
		// falls to the ErrMsg toast below.
		if ((oAccountBindListRsp != null) && (oAccountBindListRsp.getmHeader() != null) && (oAccountBindListRsp.getmHeader().RetCode == 0)) {
			SDKMain.getInstance().updateAccountBindList(oAccountBindListRsp.Open, oAccountBindListRsp.OInfs);
			Intent accountBindActivity = new Intent(this.activity, AccountBindActivity.class);
			this.activity.startActivity(accountBindActivity);
		} else if ((oAccountBindListRsp != null) && (oAccountBindListRsp.getmHeader() != null)) {
			// 查询绑定账号失败，提示服务端返回的错误信息
			this.activity.showToastAtCenter(oAccountBindListRsp.getmHeader().ErrMsg);
		} else {
			this.activity.showToastAtCenter(ResourceHelper.getString(DeviceInfo.getInstance().getContext(), "ipay_network_unconnent"));
		}
	}

	@Override
	public final void onError(JSONObject result) {
		this.activity.prograssBarDismiss();
		// Starts empty so that a missing ErrMsg, whose JSONException is caught and printed, still
		// reaches the resource fallback. The RetCode read has no effect on the outcome.
		String errorDesc = "";
		try {
			errorDesc = result.getString("ErrMsg");
			result.getInt("RetCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(errorDesc)) {
			errorDesc = ResourceHelper.getString(DeviceInfo.getInstance().getContext(), "ipay_network_unconnent");
		}

		this.activity.showToastAtCenter(errorDesc);
	}

	@Override
	public final void dismissPD() {
		// Only hides the progress bar; no toast or navigation follows.
		this.activity.prograssBarDismiss();
	}

}
