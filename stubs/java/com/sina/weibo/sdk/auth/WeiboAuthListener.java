// Stand-in for the Weibo SDK's WeiboAuthListener: sign-in callbacks (the app implements either name set).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    default void onComplete(Bundle values) {
        a(values);
    }

    default void onCancel() {
        a();
    }

    default void onWeiboException(WeiboException e) {
        a(e);
    }

    default void a(Bundle values) {
    }

    default void a() {
    }

    default void a(WeiboException e) {
    }
}
