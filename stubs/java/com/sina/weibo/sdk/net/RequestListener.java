// Stand-in for the Weibo SDK's RequestListener: request callbacks (the app implements either name set).
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
    default void onComplete(String response) {
        a(response);
    }

    default void onWeiboException(WeiboException e) {
        a(e);
    }

    default void a(String response) {
    }

    default void a(WeiboException e) {
    }
}
