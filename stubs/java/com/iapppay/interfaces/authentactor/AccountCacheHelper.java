// Stand-in for the iAppPay payment SDK's account cache; stores nothing.
package com.iapppay.interfaces.authentactor;

import android.content.Context;

import com.iapppay.interfaces.network.protocol.schemas.User_Schema;

public class AccountCacheHelper {
    private static final AccountCacheHelper instance = new AccountCacheHelper();
    public static AccountCacheHelper getInstance() { return instance; }
    public void addOrUpdateAccount(Context context, User_Schema user) {}
}
