/*
 * Handles the reply to the plugin's initialization request. The reply can lead to a reported
 * failure, an HTML page shown in the web view, or a JSON package that updates configuration and
 * keys. onResult checks in a fixed order: null first, then non-JSON, then the retry limit, then
 * parsing. Every failure hands a numeric code from 2001 to 2011 and a message to the activity,
 * then stops. The retry count lives on the instance, so it adds up over repeated callbacks.
 * onError decides between trying another domain and reporting the network status code.
 */
package com.taltevo.android.core;

import android.util.Log;

import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class PluginInitCallback implements PluginResponseListener {
	/**
	 * Only JSON replies reach the post-increment, because null and HTML replies are caught by
	 * earlier branches. Values 0, 1 and 2 pass, so the fourth JSON reply fails with 2009.
	 */
	private int retryCount ;
	final PayecoPluginLoadingActivity activity ;

	@Override
	public final void onResult(String response) {
		Log.i("payeco", "PayecoPluginLoadingActivity -收到初始化回调 - success.");
		// This runs before any branch, so the application context is stored even when the reply is
		// null.
		PluginConfig.storeContext(this.activity.getApplicationContext());
		if (response == null) {
			PayecoPluginLoadingActivity.a(this.activity, "2001", "通讯失败响应为空！");
			PayecoPluginLoadingActivity.a(this.activity, "插件初始化通讯失败[2001]！");
		} else if (!response.startsWith("{")) {
			// A non-JSON response is a page to show in the web view
			PayecoPluginLoadingActivity.b(this.activity).bindActivity(this.activity);
			PayecoPluginLoadingActivity.c(this.activity);
			// The config base URL is used both as the base URL and as the history URL, so relative
			// links in the page resolve against it.
			PayecoPluginLoadingActivity.d(this.activity).loadDataWithBaseURL(PluginConfig.getBaseUrl(), response, "text/html", "utf-8", PluginConfig.getBaseUrl());
			PluginLoadingDialog.dismissProgress();
		} else if ((this.retryCount++) >= 3) {
			// The raw reply is put into the message so the failed text can be seen.
			PayecoPluginLoadingActivity.a(this.activity, "2009", String.format("通讯失败连接更新三次无果[%s]！", new Object[]{response}));
			PayecoPluginLoadingActivity.a(this.activity, "插件初始化通讯失败[2009]！");
		} else {
			JSONObject pObj = null;
			try {
				pObj = new JSONObject(response);
			} catch (Exception e) {
				PayecoPluginLoadingActivity.a(this.activity, "2002", String.format("通讯失败无法解析响应[%s]！", new Object[]{response}));
				PayecoPluginLoadingActivity.a(this.activity, "插件初始化通讯失败[2002]！");
				return;
			}
			// A reply that has errCode is treated as an error even if it also carries a package. A
			// readable info string is passed on instead of the numeric code.
			if (pObj.has("errCode")) {
				if (pObj.has("info")) {
					try {
						PayecoPluginLoadingActivity.a(this.activity, pObj.getString("info"));
					} catch (Exception e) {
						PayecoPluginLoadingActivity.a(this.activity, "2003", String.format("通讯失败无法读取错误信息[%s]！", new Object[]{response}));
						PayecoPluginLoadingActivity.a(this.activity, "插件初始化通讯失败[2003]！");
					}
				} else {
					try {
						// The 2004 report runs first, so if reading errCode then throws, both 2004
						// and 2005 are reported.
						PayecoPluginLoadingActivity.a(this.activity, "2004", String.format("通讯失败无法读取错误信息[%s]！", new Object[]{response}));
						PayecoPluginLoadingActivity.a(this.activity, String.format("插件初始化通讯失败，错误码:%s，[2004]", new Object[]{pObj.getString("errCode")}));
					} catch (JSONException e) {
						PayecoPluginLoadingActivity.a(this.activity, "2005", String.format("通讯失败无法读取错误信息[%s]！", new Object[]{response}));
						PayecoPluginLoadingActivity.a(this.activity, "插件初始化通讯失败[2005]！");
					}
				}
			} else {
				JSONObject packageObj;
				try {
					// This throws, and so reports 2006, when package is missing or is not a JSON
					// object.
					packageObj = pObj.getJSONObject("package");
				} catch (Exception e) {
					PayecoPluginLoadingActivity.a(this.activity, "2006", String.format("通讯失败无法获取package[%s]！", new Object[]{response}));
					PayecoPluginLoadingActivity.a(this.activity, "插件初始化通讯失败[2006]！");
					return;
				}
				// Config is updated before keys, and each failure returns at once. So keys are
				// never updated after a failed config update.
				try {
					PluginConfig.updateConfig(packageObj);
				} catch (Exception e) {
					PayecoPluginLoadingActivity.a(this.activity, "2007", String.format("通讯失败无法更新配置[%s]！", new Object[]{response}));
					PayecoPluginLoadingActivity.a(this.activity, "插件初始化通讯失败[2007]！");
					return;
				}
				try {
					PluginConfig.updateKeys(packageObj, this.activity);
				} catch (Exception e) {
					PayecoPluginLoadingActivity.a(this.activity, "2008", String.format("通讯失败无法更新密钥[%s]！", new Object[]{response}));
					PayecoPluginLoadingActivity.a(this.activity, "插件初始化通讯失败[2008]！");
					return;
				}
				// This is reached only when parsing, the package read, the config update and the
				// key update all succeeded.
				PayecoPluginLoadingActivity.a(this.activity);
			}
		}
	}

	public PluginInitCallback(PayecoPluginLoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(Exception e) {
		Log.i("payeco", "PayecoPluginLoadingActivity -收到初始化回调 - success.");
		if (e != null) {
			Log.e("payeco", "插件初始化通讯异常!", e);
		} else {
			Log.e("payeco", "插件初始化通讯异常!");
		}
		// Domain switching is tried only when there was an exception and the status code is still
		// 0. A null exception, or any nonzero status, goes to 2011 instead.
		if (e != null && PayecoPluginLoadingActivity.b(this.activity).getStatusCode() == 0) {
			if (!PluginConfig.switchDomain()) {
				PayecoPluginLoadingActivity.a(this.activity, "2010", "连接切换多次切换域名后仍无法通讯成功！");
				PayecoPluginLoadingActivity.a(this.activity, "插件初始化通讯失败:" + e);
			} else {
				// When switchDomain returns true, this makes the same call as the success path in
				// onResult.
				PayecoPluginLoadingActivity.a(this.activity);
			}
		} else {
			PayecoPluginLoadingActivity.a(this.activity, "2011", "请求服务失败，网络状态码：" + PayecoPluginLoadingActivity.b(this.activity).getStatusCode() + "！");
			PayecoPluginLoadingActivity.a(this.activity, "插件初始化通讯失败[2011]！网络状态码：" + PayecoPluginLoadingActivity.b(this.activity).getStatusCode() + "！");
		}
	}
}
