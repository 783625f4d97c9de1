/*
 * WebChromeClient for CommonWebActivity that keeps the default progress handling and writes each
 * load percentage, from 0 to 100, to the debug log under an empty tag, for example "progress:45".
 */
package com.taltevo.android.core;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.iapppay.fastpay.ui.CommonWebActivity;

public final class ProgressLogChromeClient extends WebChromeClient
{
    final CommonWebActivity activity;

    public ProgressLogChromeClient(CommonWebActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress)
    {
        super.onProgressChanged(view, newProgress);
        Log.d("", (new StringBuilder()).append("progress:")
                .append(newProgress).toString());
    }
}
