/*
 * Shows a web page in an in-app WebView. It takes the URL from an intent extra or, failing that,
 * from a "url" query parameter on the intent's data URI. The static start helpers pack the URL,
 * the back flag and the cache flag into extras and launch through ActivityLauncher with blur.
 * onCreate reads them back, configures the WebView and loads the page. The back flag is shared by
 * start and goBack: when it is false the caller is finished at launch, so leaving this screen
 * opens MainActivity instead of returning.
 */
package com.taltevo.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.core.ActivityLauncher;
import com.taltevo.android.core.Logger;
import com.taltevo.android.core.PostStartupTask;

public class WebActivity extends BaseAppCompatActivity {
    private WebView webView;
    private Toolbar toolbar;
    private TextView titleView;

    /**
     * Read from the intent in onCreate before configureWebView runs, which uses it to switch
     * database, app cache, DOM storage and cache mode together.
     */
    private boolean useCache;
    private boolean allowBack;

    /**
     * Copies each page title into the toolbar title view, whose length filter keeps only the first
     * 10 characters.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            titleView.setText(title);
        }

    };

    /**
     * Logs each navigation and returns the default result, so the WebView itself goes on loading
     * the URL.
     */
    private WebViewClient webClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.log("=> %s", url);
            return super.shouldOverrideUrlLoading(view, url);
        }

    };

    /**
     * Opens with back allowed and caching on.
     */
    public static void start(Activity activity, String url) {
        start(activity, url, true, true);
    }

    public static void start(Activity activity, String url, boolean allowBack, boolean useCache) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_back", allowBack);
        intent.putExtra("extra_use_cache", useCache);
        ActivityLauncher.getInstance().startWithBlur(activity, intent);
        // The caller is finished here, so goBack must open MainActivity itself because nothing is
        // left beneath to return to.
        if (!allowBack) {
            activity.finish();
        }
    }

    private void configureWebView() {
        WebSettings settings = webView.getSettings();
        settings.setDatabaseEnabled(useCache);
        settings.setAppCacheEnabled(useCache);
        settings.setDomStorageEnabled(useCache);
        if (useCache) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webClient);
        // Downloads are not handled in the WebView; the URL goes to an ACTION_VIEW intent so
        // another app can fetch it.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                    long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        titleView = findViewById(R.id.toolbar_title);
        // TextView filters also apply to setText, so titles set by chromeClient are cut to 10
        // characters.
        titleView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        titleView.setText("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        webView = findViewById(R.id.wv_web);
    }

    /**
     * Shared by the toolbar arrow and the hardware back key. With back allowed it only finishes;
     * otherwise it starts MainActivity with a fade, finishes, and then runs PostStartupTask.
     */
    private void goBack() {
        if (allowBack) {
            finish();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            finish();
            new PostStartupTask().start();
        }

    }

    @Override
    boolean requiresLogin() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initViews();
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        String url = intent.getStringExtra("extra_url");
        if (TextUtils.isEmpty(url)) {
            // Fallback for launches that carry a data URI with a query parameter named url;
            // getQueryParameter returns its value decoded.
            Uri data = getIntent().getData();
            if (data != null) {
                url = data.getQueryParameter("url");
            }
        }
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            // Both flags default to true when the extras are absent, as in a data URI launch.
            allowBack = intent.getBooleanExtra("extra_back", true);
            useCache = intent.getBooleanExtra("extra_use_cache", true);
            configureWebView();
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back always leaves through goBack and never steps back through the WebView's own
        // history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
