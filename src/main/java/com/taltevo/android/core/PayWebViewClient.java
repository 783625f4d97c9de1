/*
 * WebViewClient for CommonWebActivity that keeps all navigation inside the WebView and sends tel:
 * links to the dialer. It also turns the back key into page-history navigation while history
 * exists. The page start, finish and error callbacks only defer to the defaults.
 */
package com.taltevo.android.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iapppay.fastpay.ui.CommonWebActivity;

public final class PayWebViewClient extends WebViewClient
{
    final CommonWebActivity activity;

    public PayWebViewClient(CommonWebActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl)
    {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public final boolean shouldOverrideKeyEvent(WebView view, KeyEvent event)
    {
        // With history, the WebView goes back and consumes the back key; on the first page, the
        // default handling lets the activity receive it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            if (view.canGoBack())
            {
                view.goBack();
                return true;
            }
        }
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // tel: URLs open the dialer with ACTION_DIAL, and every other URL is loaded in this same
        // WebView. Returning true in both cases stops the WebView's own handling of the URL.
        if (url.startsWith("tel:"))
        {
            Intent intent = new Intent(
                    "android.intent.action.DIAL",
                    Uri.parse(url));
            this.activity.startActivity(intent);
        }
        else
        {
            view.loadUrl(url);
        }
        return true;
    }
}
