// Stand-in for the Weibo SDK's WeiboShareSDK: makes the share API object.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI();
    }

    public static IWeiboShareAPI a(Context context, String appKey) {
        return createWeiboAPI(context, appKey);
    }
}
