/*
 * Receives the Weibo SDK's share result, reports it to the user and then closes. onCreate builds
 * the share API and hands it the launching intent. onNewIntent passes later intents to the same
 * API, which calls onResponse on this activity.
 */
package com.taltevo.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.iapppay.fastpay.ui.BaseActivity;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.taltevo.android.R;
import com.taltevo.android.core.UriHelper;

public class WeiboResponseActivity extends BaseActivity implements IWeiboHandler.Response {
    private IWeiboShareAPI shareApi = null;

    @Override
    public void onResponse(BaseResponse baseResponse) {
        if (baseResponse != null) {
            // 0 is success and also triggers the server update task, 1 is cancel, and 2 is failure
            // with the SDK's message appended; other codes show nothing.
            switch (baseResponse.errCode) {
                case 0:
                    Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
                    UriHelper.runServerUpdateTask();
                    break;
                case 1:
                    Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(this,
                            getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResponse.errMsg,
                            Toast.LENGTH_LONG).show();
                    break;
            }
            finish();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_response);
        shareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        shareApi.handleWeiboResponse(getIntent(), this);
    }

    /**
     * Relies on shareApi from onCreate, which has already run for any instance that receives a new
     * intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        shareApi.handleWeiboResponse(intent, this);
    }
}
