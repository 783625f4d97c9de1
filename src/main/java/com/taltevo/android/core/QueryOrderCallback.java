/*
 * Handles the order-query reply. A transport error is reported as 2102, and a null body as 2101.
 * Any other body is loaded as HTML into the activity's web view, and the progress dialog is
 * dismissed.
 */
package com.taltevo.android.core;

import com.payeco.android.plugin.PayecoPluginLoadingActivity;

public final class QueryOrderCallback implements PluginResponseListener {
	final PayecoPluginLoadingActivity activity ;

	@Override
	public final void onError(Exception e) {
		PayecoPluginLoadingActivity.a(this.activity, "2102", "查询订单通讯异常！");
		PayecoPluginLoadingActivity.a(this.activity, "查询订单失败[2102]!");
	}

	@Override
	public final void onResult(String response) {
		if (response == null) {
			PayecoPluginLoadingActivity.a(this.activity, "2101", "查询订单失败返回内容空！");
			PayecoPluginLoadingActivity.a(this.activity, "查询订单失败[2101]!");
			return;
		}
		// The page is loaded only when e(activity) returns false; otherwise a non-null reply is
		// dropped with no report.
		if (!PayecoPluginLoadingActivity.e(this.activity)) {
			PayecoPluginLoadingActivity.c(this.activity);
			PayecoPluginLoadingActivity.d(this.activity).loadDataWithBaseURL(PluginConfig.getBaseUrl(), response, "text/html", "utf-8", PluginConfig.getBaseUrl());
			PluginLoadingDialog.dismissProgress();
		}
	}

	public QueryOrderCallback(PayecoPluginLoadingActivity activity) {
		this.activity = activity;
	}
}
