/*
 * Click handler that records an analytics event and opens RegistActivity from LoginActivity,
 * passing a new LoginEntity under the IpayAccountApi.TAG extra. It sets registration type 3, login
 * off and back allowed. It copies the phone-occupied, has-openid and need-bind flags from
 * LoginActivity.a(activity), which must be non-null when the click happens.
 */
package com.taltevo.android.core;

import android.content.Intent;
import android.view.View;

import com.iapppay.account.channel.ipay.IpayAccountApi;
import com.iapppay.account.channel.ipay.ui.LoginActivity;
import com.iapppay.account.channel.ipay.ui.RegistActivity;
import com.iapppay.interfaces.bean.LoginEntity;

public final class LoginRegisterClickListener implements View.OnClickListener {

    final LoginActivity activity;

    public LoginRegisterClickListener(final LoginActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final View v) {
        Analytics.trackEvent("cashier_click_register", null);
        Intent intent = new Intent();
        LoginEntity loginData = new LoginEntity();
        loginData.setRegType(3);
        loginData.setPhoneOccupied(LoginActivity.a(this.activity).isPhoneOccupied());
        loginData.setLogin(false);
        loginData.setCanBack(true);
        loginData.setHasOpenID(LoginActivity.a(this.activity).isHasOpenID());
        loginData.setNeedBind(LoginActivity.a(this.activity).isNeedBind());
        intent.putExtra(IpayAccountApi.TAG, loginData);
        intent.setClass(this.activity, RegistActivity.class);
        this.activity.startActivity(intent);
    }
}
