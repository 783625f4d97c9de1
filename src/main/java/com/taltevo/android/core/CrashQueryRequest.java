/*
 * Builds a form POST that asks the server about an order. The constructor points a new
 * HttpRequester at the plugin server url. The setters store the merchant order id and the order
 * text, and buildParams packs them with a fixed tradeId. The socket timeout comes from
 * ClientTradeOutTime in the init config and stays at 60 seconds when that key is absent or cannot
 * be read as a string.
 */
package com.taltevo.android.core;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class CrashQueryRequest implements PayRequest {
	private HttpRequester httpRequester;
	private String orderInfo;
	private String merchOrderId;

	public CrashQueryRequest() {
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
		try {
			params.add(new BasicNameValuePair("tradeId",
					"crashQueryOrder"));
			params.add(new BasicNameValuePair("MerchOrderId",
					merchOrderId));
			// Requires setOrderInfo to have been called first, since orderInfo is read directly.
			// The text is turned into UTF-8 bytes and then Base64 encoded; if the encoding lookup
			// fails, the list returns with only tradeId and MerchOrderId.
			String orderInfoEnc = Base64Encoder.encode(orderInfo
					.getBytes("utf-8"));
			params.add(new BasicNameValuePair("OrderInfo",
					orderInfoEnc));
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
		return params;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

	@Override
	public HttpRequester getHttpRequester() {
		return httpRequester;
	}

	public void setMerchOrderId(String merchOrderId) {
		this.merchOrderId = merchOrderId;
	}
}
