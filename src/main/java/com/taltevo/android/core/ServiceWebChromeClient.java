/*
 * WebChromeClient for the service center page that keeps the default progress handling and writes
 * each progress value, from 0 to 100, to the debug log under an empty tag.
 */
package com.taltevo.android.core;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.iapppay.ui.activity.ServiceCenterActivity;

/**
 * 服务中心页面的WebChromeClient，输出页面加载进度。
 * 
 */
public final class ServiceWebChromeClient extends WebChromeClient {
	final ServiceCenterActivity activity;

	public ServiceWebChromeClient(ServiceCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		Log.d("", "progress:" + newProgress);
	}
}
