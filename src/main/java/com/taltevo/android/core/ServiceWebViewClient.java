/*
 * WebViewClient for the service center page. The page start, finish and error callbacks only defer
 * to the default behavior, while back-key and URL handling are overridden so navigation stays
 * inside the same WebView.
 */
package com.taltevo.android.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iapppay.ui.activity.ServiceCenterActivity;

/**
 * 服务中心页面的WebViewClient。返回键在页面内后退，tel:链接交给拨号界面。
 * 
 */
public final class ServiceWebViewClient extends WebViewClient {
	final ServiceCenterActivity activity;

	public ServiceWebViewClient(ServiceCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		// Back is consumed and steps back in the page history only while history exists; on the
		// first page the key goes to the default handling.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (view.canGoBack())) {
			view.goBack();
			return true;
		} else {
			return super.shouldOverrideKeyEvent(view, event);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// tel: links open the dialer with ACTION_DIAL instead of loading, and every other URL is
		// loaded into the same view. Returning true in both cases tells the WebView the URL was
		// handled here.
		if (url.startsWith("tel:")) {
			Intent intent = new Intent("android.intent.action.DIAL",
					Uri.parse(url));
			activity.startActivity(intent);
		} else {
			view.loadUrl(url);
		}
		return true;
	}
}
