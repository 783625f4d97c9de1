/*
 * Account/password login; startAuth is empty because NUM logins go through loginByAccount.
 */
package com.taltevo.android.core;

import com.taltevo.android.model.type.AuthType;

public class PhoneLogin extends BaseLogin {

    public PhoneLogin(LoginListener listener) {
        super(AuthType.NUM, listener);

    }

    @Override
    void startAuth() {

    }

}
