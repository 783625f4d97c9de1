/*
 * Network callback for the setNewPassword call made by PasswordSaveClickListener. Each of
 * dismissPD, onError and onPostExeute starts by calling j(activity). onPostExeute decodes the JSON
 * into SetAccountInfoResp and counts as success only a non-null result whose header RetCode is 0.
 * A failure builds an error text and code and passes them to a(activity, String, String, int),
 * whereas onError hands them to ErrorWrapper.
 */
package com.taltevo.android.core;

import android.text.TextUtils;

import com.iapppay.interfaces.authentactor.AccountCacheHelper;
import com.iapppay.interfaces.bean.cashier.Cashier;
import com.iapppay.interfaces.network.protocol.response.SetAccountInfoResp;
import com.iapppay.sdk.main.SDKMain;
import com.iapppay.ui.activity.AccountSmallAmountPasswordActivity;
import com.iapppay.ui.activity.ErrorWrapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network callback for saving the password in
 * AccountSmallAmountPasswordActivity. On success it caches the returned
 * account, order and Open data, shows a toast and finishes the activity;
 * on failure it shows the server's error.
 */
public final class PasswordSetupCallback implements NetworkCallback {
    private final AccountSmallAmountPasswordActivity activity;

    PasswordSetupCallback(AccountSmallAmountPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void dismissPD() {
        AccountSmallAmountPasswordActivity.j(activity);
    }

    @Override
    public void onError(JSONObject jsonObject) {
        AccountSmallAmountPasswordActivity.j(activity);
        // These defaults survive a missing field: if getInt throws, the exception is only printed
        // and RetCode stays -1.
        int RetCode = -1;
        String ErrMsg = "";
        try {
            // ErrMsg is read first; if it is missing, it stays empty and RetCode is still read.
            ErrMsg = jsonObject.optString("ErrMsg", "");
            RetCode = jsonObject.getInt("RetCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty ErrMsg is replaced by the ipay_network_unconnent string. Example: {"RetCode":5}
        // reaches ErrorWrapper as code 5 with that string.
        if (TextUtils.isEmpty(ErrMsg)) {
            ErrMsg = ResourceHelper.getString(activity,
                    "ipay_network_unconnent");// 网络连接异常
        }
        ErrorWrapper.init(activity).onWrapper(RetCode, ErrMsg);
    }

    @Override
    public void onPostExeute(JSONObject jsonObject) {
        AccountSmallAmountPasswordActivity.j(activity);
        SetAccountInfoResp resp = (SetAccountInfoResp) SetAccountInfoResp
                .decodeJson(SetAccountInfoResp.class, jsonObject);
        // Any other outcome, such as a failed decode or RetCode 1, takes the else branch.
        if (null != resp && (resp.getmHeader().RetCode == 0)) {
            // Each part of the reply is optional and applied only if present, in this order:
            // account data, then the order's fee and pay-type info, then the Open data.
            if (resp.userInfo != null) {
                AccountCacheHelper.getInstance().addOrUpdateAccount(activity,
                        resp.userInfo);
            }
            if (resp.order != null) {
                Cashier.instance().notifyFeeInfo(resp.order);
                Cashier.instance().notifyPayTypeInfo(resp.order);
            }
            if (resp.Open != null) {
                SDKMain.getInstance().updateOpenSchema(resp.Open);
            }

            // The toast is shown before finish(), and finish() runs only on this success path.
            activity.showToastAtCenter("保存成功");
            activity.finish();
        } else {
            // retcode stays -1 when decoding failed, so the dialog then gets -1 instead of a
            // server code.
            int retcode = -1;
            String errorMsg = "";
            if (null != resp) {
                retcode = resp.getmHeader().RetCode;
            }
            // When there is no response or its header ErrMsg is empty, the text falls back to the
            // same network string that onError uses.
            if (null != resp && !TextUtils.isEmpty(resp.getmHeader().ErrMsg)) {// 如果服务器返回了error信息
                errorMsg = resp.getmHeader().ErrMsg;
            } else {
                errorMsg = ResourceHelper.getString(activity,
                        "ipay_network_unconnent");
            }
            AccountSmallAmountPasswordActivity.k(activity);
            LogUtil.logError(errorMsg);

            // Even on failure, userInfo in the reply, when present, still updates the account
            // cache.
            if (resp != null && resp.userInfo != null) {
                AccountCacheHelper.getInstance().addOrUpdateAccount(activity,
                        resp.userInfo);
            }

            AccountSmallAmountPasswordActivity.a(activity, "提示",
                    errorMsg, retcode);
        }
    }

}
