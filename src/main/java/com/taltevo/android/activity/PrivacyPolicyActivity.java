/*
 * Shows the bundled privacy policy HTML asset in a WebView under a toolbar whose back arrow closes
 * the page.
 */
package com.taltevo.android.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.taltevo.android.R;

public class PrivacyPolicyActivity extends BaseAppCompatActivity {

    protected WebView webView;
    Toolbar toolbar;
    TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        initViews();
        loadPage();
    }

    private void initViews(){
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.toolbar_title);
        webView = findViewById(R.id.web_View);
    }

    private void initToolbar(){
        toolbar.setTitle("");
        titleView.setText("左右服务协议&隐私条款");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected boolean requiresLogin() {
        return false;
    }

    /**
     * initToolbar is called here, not in onCreate; both it and loadUrl rely on initViews having
     * found the views first.
     */
    protected void loadPage() {
        initToolbar();
        final String path= "file:///android_asset/privacy_policy.html";
        webView.loadUrl(path);
    }

}
