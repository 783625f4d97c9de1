// Stand-in for the Weibo SDK's WeiboParameters: request parameters.
package com.sina.weibo.sdk.net;

import android.os.Bundle;

public class WeiboParameters {
    final Bundle values = new Bundle();

    public WeiboParameters(String appKey) {
    }

    public void put(String key, String value) {
        values.putString(key, value);
    }

    public void a(String key, String value) {
        put(key, value);
    }
}
