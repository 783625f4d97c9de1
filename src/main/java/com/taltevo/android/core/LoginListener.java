/*
 * Receives the results of login, session restore and token refresh from BaseLogin.
 */
package com.taltevo.android.core;

import com.taltevo.android.model.MemberBean;

public interface LoginListener {
    void onLoginSuccess(MemberBean member);

    /**
     * member is null when no usable session was stored.
     */
    void onLoginExpired(MemberBean member);

    // 实际发生刷新token后的回调。登录过期和刷新token不一定是同一次操作。
    void onTokenRefreshed(MemberBean member);
}
