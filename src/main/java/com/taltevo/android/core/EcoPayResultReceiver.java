/*
 * Broadcast receiver that turns a payment-result JSON carried by an ecopay broadcast into
 * callbacks on UpPayHandler.mCallback. It checks the action and logs an analytics event with the
 * raw data and whether the fee ID is empty. It then maps respCode and Status to cancel, success,
 * still-paying or failure, and finishes the activity. Broadcasts with any other action are only
 * logged.
 */
package com.taltevo.android.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iapppay.pay.channel.ecopay2.EcoPay2ResultActivity;
import com.iapppay.pay.channel.uppay.UpPayHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class EcoPayResultReceiver extends BroadcastReceiver
{
    /**
     * Activity whose fee ID, order ID and view schema are read through EcoPay2ResultActivity.a,
     * and which is finished once a result has been handled.
     */
    final EcoPay2ResultActivity activity;

    public EcoPayResultReceiver(EcoPay2ResultActivity resultActivity)
    {
        activity = resultActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        EcoPay2ResultActivity.a();
        LogUtil.debug("action\uFF1A" + action);
        // Other actions fall through to the mismatch log at the end and leave the activity open.
        if ("com.iapppay.pay.channel.ecopay.broadcast".equals(action))
        {
            // Requires the intent to carry extras; the result JSON is read from the upPay.Rsp
            // string extra.
            String rspData = intent.getExtras().getString("upPay.Rsp");
            EcoPay2ResultActivity.a();
            LogUtil.debug("\u63A5\u6536\u5230\u5E7F\u64AD\u5185\u5BB9\uFF1A" + rspData);
            HashMap map = new HashMap();
            map.put("code", rspData);
            // An empty or null fee ID selects the first PayType label, and any other value selects
            // the second.
            if (TextUtils.isEmpty(EcoPay2ResultActivity.a(activity).getFeeID()))
            {
                map.put("PayType", "\u5145\u503C");
            } else
            {
                map.put("PayType", "\u652F\u4ED8");
            }
            Analytics.onEvent("payeco_return_code", map);
            try
            {
                JSONObject json = new JSONObject(rspData);
                // Missing keys default to the empty string, so the comparisons below fall to the
                // failure branch instead of throwing.
                String respCode;
                if (json.has("respCode"))
                {
                    respCode = json.getString("respCode");
                } else
                {
                    respCode = "";
                }
                String status;
                if (json.has("Status"))
                {
                    status = json.getString("Status");
                } else
                {
                    status = "";
                }
                // Decision order: W101 cancels whatever the Status; respCode 0000 with Status 02
                // succeeds and 0000 with 06 is reported as still paying; anything else, e.g. 0000
                // with Status 03, is a failure.
                if ("W101".equals(respCode))
                {
                    UpPayHandler.mCallback.onPayCancel(-101);
                    EcoPay2ResultActivity.a();
                    LogUtil.debug("\u6613\u8054\u652F\u4ED8\u53D6\u6D88\uFF1ArespCode=" + respCode);
                } else
                if ("0000".equals(respCode) && "02".equals(status))
                {
                    UpPayHandler.mCallback.onPaySuccess(EcoPay2ResultActivity.a(activity).getOrderID(), EcoPay2ResultActivity.a(activity).getView_Schema());
                    EcoPay2ResultActivity.a();
                    LogUtil.debug("\u6613\u8054\u652F\u4ED8\u6210\u529F\uFF1ArespCode=" + respCode);
                } else
                if ("0000".equals(respCode) && "06".equals(status))
                {
                    UpPayHandler.mCallback.onPaying(EcoPay2ResultActivity.a(activity).getOrderID(), EcoPay2ResultActivity.a(activity).getView_Schema());
                    EcoPay2ResultActivity.a();
                    LogUtil.debug("\u6613\u8054\u652F\u4ED8\u4E2D\uFF1ArespCode=" + respCode);
                } else
                {
                    // respDesc is read with getString, so a failure JSON lacking it throws
                    // JSONException, and neither the fail callback nor finish runs.
                    UpPayHandler.mCallback.onPayFail(EcoPay2ResultActivity.a(activity).getOrderID(), 0, json.getString("respDesc"), EcoPay2ResultActivity.a(activity).getView_Schema());
                    EcoPay2ResultActivity.a();
                    LogUtil.debug("\u6613\u8054\u652F\u4ED8\u5931\u8D25\uFF1ArespCode=" + respCode + ",status==" + status);
                }
                activity.finish();
                return;
            }
            catch (JSONException jsonexception)
            {
                // On a parse error only the stack trace and a log line are written; no callback
                // fires and the activity stays open.
                jsonexception.printStackTrace();
                EcoPay2ResultActivity.a();
                LogUtil.debug("\u6613\u8054\u652F\u4ED8\u7ED3\u679Cjson\u5F02\u5E38  e:" + jsonexception);
            }
            return;
        }
        EcoPay2ResultActivity.a();
        LogUtil.debug("\u63A5\u6536\u5230\u5E7F\u64AD\uFF0C\u4F46\u4E0E\u6CE8\u518C\u7684\u540D\u79F0\u4E0D\u4E00\u81F4[" + action + "]");
    }
}
