/*
 * Watches URL loads in the Tenpay WAP web page and turns a redirect to the loopback address into a
 * result for the page.
 */
package com.taltevo.android.core;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iapppay.pay.channel.tenpay.wap.UrlParaAnaly;
import com.iapppay.pay.channel.tenpay.wap.WebActivity;

public final class WapWebViewClient extends WebViewClient {
    final WebActivity activity;

    public WapWebViewClient(WebActivity activity) {
        this.activity = activity;
    }

    /**
     * Returning true keeps the WebView from loading the URL; any URL outside the loopback prefix
     * returns false and loads normally.
     */
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.info(url);
        if ((url != null) && (url.startsWith("http://127.0.0.1/"))) {
            //查看财付通支付结果
            String payResult = UrlParaAnaly.URLPara(url, "pay_result");
            // A pay_result of 0 gives back(0); any other number, or an empty value, gives back(1).
            if (!TextUtils.isEmpty(payResult))
                if (Integer.parseInt(payResult) == 0) {
                    //支付成功
                    this.activity.back(0);
                    return true;
                } else {
                    //支付失败
                    this.activity.back(1);
                    return true;
                }
            //其他情况按失败处理
            this.activity.back(1);
            return true;
        }
        return false;
    }
}
