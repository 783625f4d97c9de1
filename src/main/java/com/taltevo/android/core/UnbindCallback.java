/*
 * Handles the network reply to an unbind request made from the account-bind screen. Every path
 * first hides that screen's progress bar. It then decodes the JSON into UnBindingAccountRsp and
 * branches on the header's RetCode, which decides whether the SDK's cached bind list is refreshed
 * and which toast text is shown.
 */
package com.taltevo.android.core;

import android.text.TextUtils;

import com.iapppay.interfaces.network.protocol.response.UnBindingAccountRsp;
import com.iapppay.sdk.main.SDKMain;
import com.iapppay.ui.activity.AccountBindActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class UnbindCallback implements NetworkCallback {

	final AccountBindActivity activity;

	public UnbindCallback(AccountBindActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onPreExecute() {
	}

	@Override
	public final void onPostExeute(JSONObject result) {
		this.activity.prograssBarDismiss();
		LogUtil.log("----unbind----" + result);
		UnBindingAccountRsp oUnbindAccountRsp = (UnBindingAccountRsp) UnBindingAccountRsp.decodeJson(UnBindingAccountRsp.class, result);
		if ((oUnbindAccountRsp != null) && (oUnbindAccountRsp.getmHeader() != null)) {
			// RetCode 0 and 3111 both refresh the cached bind list and call AccountBindActivity.b.
			// They differ only in the toast: fixed text for 0, the server's ErrMsg for 3111. Any
			// other code shows ErrMsg without touching the cache.
			if (oUnbindAccountRsp.getmHeader().RetCode == 0) {
				SDKMain.getInstance().updateAccountBindList(oUnbindAccountRsp.Open, oUnbindAccountRsp.OInfs);
				AccountBindActivity.b(this.activity);
				this.activity.showToastAtCenter("绑定关系已解除");
			} else if (oUnbindAccountRsp.getmHeader().RetCode == 3111) {
				SDKMain.getInstance().updateAccountBindList(oUnbindAccountRsp.Open, oUnbindAccountRsp.OInfs);
				AccountBindActivity.b(this.activity);
				this.activity.showToastAtCenter(oUnbindAccountRsp.getmHeader().ErrMsg);
			} else {
				this.activity.showToastAtCenter(oUnbindAccountRsp.getmHeader().ErrMsg);
			}
		} else {
			// A null response or a missing header falls back to the ipay_network_unconnent string
			// resource.
			this.activity.showToastAtCenter(ResourceHelper.getString(DeviceInfo.getInstance().getContext(), "ipay_network_unconnent"));
		}
	}

	@Override
	public final void onError(JSONObject result) {
		this.activity.prograssBarDismiss();
		// Starts empty so that a missing ErrMsg key, whose JSONException is caught and printed,
		// still reaches the resource fallback below. The RetCode read does not change what is
		// shown.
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
		this.activity.prograssBarDismiss();
	}

}
