/*
 * Holds one third-party login's tokens; isTokenValid needs a positive expireTime that is still
 * later than now.
 */
package com.taltevo.android.core;

public class AuthToken {
    // response params for third authToken
    public String openId, accessToken, refreshToken;

    public long expiresIn, expireTime;

    boolean isTokenValid() {
        return expireTime > 0
                && (expireTime - System.currentTimeMillis()) > 0;
    }
}
