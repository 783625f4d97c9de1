/*
 * Builds the plugin-init POST: a form of order data, device facts, plugin settings and key
 * material, sent to the plugin server url through the wrapped HttpRequester. Setup matches the
 * order-query request, with the socket timeout read from ClientTradeOutTime in the init config and
 * 60 seconds by default. Callers set the order info and context, and optionally the merchant order
 * id, before calling buildParams.
 */
package com.taltevo.android.core;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class InitDispatchRequest implements PayRequest {
	private HttpRequester httpRequester;
	private String orderInfo;
	private String merchOrderId;
	private Context context;

	public InitDispatchRequest() {
		httpRequester = new HttpRequester();
		httpRequester.setUrl(PluginConfig.getServerUrl());
		httpRequester.setMethod("post");
		httpRequester.resetConnectTimeout();
		JSONObject config = ConfigStore.getInitConfig();
		int timeout = 60;
		if (config.has("ClientTradeOutTime")) {
			try {
				timeout = Integer.parseInt(config.getString("ClientTradeOutTime"));
			} catch (JSONException ex) {
			}
		}
		httpRequester.setSocketTimeout(timeout);
	}

	public List buildParams() {
		List params = new ArrayList();
		// orderInfo must be set or this line throws. If the UTF-8 lookup fails, the error is
		// logged and OrderInfo is still added with a null value.
		String orderInfoEnc = null;
		try {
			orderInfoEnc = Base64Encoder.encode(orderInfo.getBytes("utf-8"));
		} catch (UnsupportedEncodingException ex) {
			Log.e("payeco", "orderInfo加密失败！", ex);
		}
		params
				.add(new BasicNameValuePair("OrderInfo", orderInfoEnc));
		// MerchOrderId is optional here and omitted when null; the order-query request always adds
		// it.
		if (merchOrderId != null) {
			params.add(new BasicNameValuePair("MerchOrderId",
					merchOrderId));
		}
		params.add(new BasicNameValuePair("tradeId",
				"pluginInitDispatcher"));
		// 请求参数
		params.add(new BasicNameValuePair("TradeCode",
				"pluginInitDispatcher"));
		// MobileOS, Channel and AppVer are fixed literals in this method, not read from
		// configuration.
		params.add(new BasicNameValuePair("MobileOS",
				"2"));
		params.add(new BasicNameValuePair("OsVer", Build.VERSION.RELEASE));
		params.add(new BasicNameValuePair("Factory", Build.MANUFACTURER));
		params.add(new BasicNameValuePair("Model", Build.MODEL));
		// The context must be set first, because device identifiers are read through it.
		params.add(new BasicNameValuePair("Imei",
				DeviceInfo.getImei(context)));
		params.add(new BasicNameValuePair("Imsi",
				DeviceInfo.getImsi(context)));
		params.add(new BasicNameValuePair("Mac",
				DeviceInfo.getWifiMacAddress(context)));
		// Root status is sent as the string 1 or 0.
		params.add(new BasicNameValuePair("IsRoot", DeviceInfo
				.isRooted() ? 1 + "" : 0 + ""));
		params.add(new BasicNameValuePair("Channel", "100"));
		params.add(new BasicNameValuePair("AppVer",
				"2.1.5"));
		params.add(new BasicNameValuePair("CommPKeyIndex",
				PluginConfig
						.getKeyConfig("CommPKeyIndex")));
		params.add(new BasicNameValuePair("PinPKeyIndex",
				PluginConfig
						.getKeyConfig("PinPKeyIndex")));
		params.add(new BasicNameValuePair("LbsTime", PluginConfig
				.getSetting("LbsTime")));
		params
				.add(new BasicNameValuePair("PhotoSize", PluginConfig
						.getSetting("PhotoSize")));
		params.add(new BasicNameValuePair("SoundTime", PluginConfig
				.getSetting("SoundTime")));
		params.add(new BasicNameValuePair("IsFetchSms", PluginConfig
				.getSetting("IsFetchSms")));
		params.add(new BasicNameValuePair("SmsNumber", PluginConfig
				.getSetting("SmsNumber")));
		params.add(new BasicNameValuePair("SmsPattern", PluginConfig
				.getSetting("SmsPattern")));
		params.add(new BasicNameValuePair("ClientPayOutTime", PluginConfig
				.getSetting("ClientPayOutTime")));
		params.add(new BasicNameValuePair("ClientTradeOutTime", PluginConfig
				.getSetting("ClientTradeOutTime")));
		params.add(new BasicNameValuePair("DnsSwitchTime", PluginConfig
				.getSetting("DnsSwitchTime")));
		String commpKey = PluginConfig
				.getKeyConfig("CommPKey");
		// DesCipher.encrypt receives the DES key from ConfigStore and the configured CommPKey, and
		// its output is sent as CommDesKey.
		String commDesKey = DesCipher.encrypt(ConfigStore.getDesKey(), commpKey);
		params.add(new BasicNameValuePair("CommDesKey", commDesKey));
		// A stored ErrorInfo preference is sent once and then cleared by writing null, so the same
		// error is not sent again on the next init.
		String errorInfo = PluginUtils.readPreference(context,
				PluginConfig.getPrefsName(), "ErrorInfo");
		if (errorInfo != null) {
			params.add(new BasicNameValuePair("ErrorInfo", errorInfo));
			PluginUtils.writePreference(
					context, PluginConfig.getPrefsName(), "ErrorInfo",
					null);
		}
		// Sends whatever domain index PluginConfig currently reports, as a decimal string.
		int index = PluginConfig.getDomainIndex();
		params.add(new BasicNameValuePair("DomainIndex", String
				.valueOf(index)));
		return params;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

	@Override
	public HttpRequester getHttpRequester() {
		return httpRequester;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setMerchOrderId(String merchOrderId) {
		this.merchOrderId = merchOrderId;
	}
}
