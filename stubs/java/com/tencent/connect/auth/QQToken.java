// Stand-in for the QQ SDK's QQToken: the openid and access token a profile call is made with.
package com.tencent.connect.auth;

public class QQToken {
    private String openId;

    public QQToken(String appId) {
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void a(String openId) {
        setOpenId(openId);
    }

    public void setAccessToken(String token, String expiresIn) {
    }

    public void a(String token, String expiresIn) {
    }
}
