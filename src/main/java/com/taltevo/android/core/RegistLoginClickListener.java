/*
 * Click handler on RegistActivity that opens LoginActivity with a new LoginEntity under the
 * IpayAccountApi.TAG extra. It sets registration type 1, login, account switch, show-register and
 * back allowed. It copies the phone-occupied, has-openid and need-bind flags from
 * RegistActivity.a(activity), which must be non-null. Unlike LoginRegisterClickListener, it
 * records no analytics event.
 */
package com.taltevo.android.core;

import android.content.Intent;
import android.view.View;

import com.iapppay.account.channel.ipay.IpayAccountApi;
import com.iapppay.account.channel.ipay.ui.LoginActivity;
import com.iapppay.account.channel.ipay.ui.RegistActivity;
import com.iapppay.interfaces.bean.LoginEntity;

public final class RegistLoginClickListener implements View.OnClickListener {

    final RegistActivity activity;

    public RegistLoginClickListener(final RegistActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(final View v) {
        Intent intent = new Intent();
        LoginEntity loginData = new LoginEntity();
        loginData.setRegType(1);
        loginData.setPhoneOccupied(RegistActivity.a(this.activity).isPhoneOccupied());
        loginData.setLogin(true);
        loginData.setIsAccountSw(true);
        loginData.setShowReg(true);
        loginData.setCanBack(true);
        loginData.setHasOpenID(RegistActivity.a(this.activity).isHasOpenID());
        loginData.setNeedBind(RegistActivity.a(this.activity).isNeedBind());
        intent.putExtra(IpayAccountApi.TAG, loginData);
        intent.setClass(this.activity, LoginActivity.class);
        this.activity.startActivity(intent);
    }
}
