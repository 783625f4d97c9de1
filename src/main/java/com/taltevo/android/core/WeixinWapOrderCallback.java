/*
 * Handles the server's reply to a WeChat order made from WeixinWapPayActivity and either opens a
 * payment URL or closes the activity. A null reply closes the activity at once. Otherwise it logs
 * the reply, passes any order ID on to the client and records a "wechatpay_interface" event. Code
 * 0 with a pay parameter for child channel 103 reads a "url" field from the JSON pay parameter and
 * opens it with a VIEW intent; 6110 or 6111 calls onQueryPrev; any other code reports onOrderFail.
 * All paths but the failed launch end with finish or finishActivity.
 */
package com.taltevo.android.core;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.iapppay.interfaces.AbstractAsyncTask;
import com.iapppay.interfaces.bean.PayInfoBean;
import com.iapppay.interfaces.network.protocol.response.OrderMsgResponse;
import com.iapppay.pay.channel.weixinpay.WeixinPayHandler;
import com.iapppay.pay.channel.weixinpay.WeixinWapPayActivity;

import java.util.HashMap;

import org.json.JSONObject;

public final class WeixinWapOrderCallback implements AbstractAsyncTask.Callback {

    final WeixinWapPayActivity activity;

    public WeixinWapOrderCallback(WeixinWapPayActivity activity) {
        this.activity = activity;
    }

    public final void onCallback(Object result) {
        //根据返回创建订单信息
        OrderMsgResponse response = (OrderMsgResponse) result;
        // The null check comes before any field access, so a null reply never reaches the logging
        // below.
        if (response == null) {
            //resp为空
            WeixinWapPayActivity.b();
            LogUtil.info("resp is null ");
            this.activity.finishActivity();
            return;
        } else {
            try {
                WeixinWapPayActivity.b();
                LogUtil.debug(" -------------order id : " + response.OrderID);
                WeixinWapPayActivity.b();
                LogUtil.debug("++++++++++++++code :" + response.getRetCode());
                WeixinWapPayActivity.b();
                LogUtil.debug("++++++++++++++PayParam :" + response.getPayParam());
                // The order ID is passed to a(activity, ...), and the value read back through
                // a(activity) goes to updateOrderID; onOrderFail below also takes a(activity)
                // rather than the response's order ID.
                if (!TextUtils.isEmpty(response.getOrderID())) {
                    WeixinWapPayActivity.a(this.activity, response.getOrderID());
                    WeixinPayHandler.mCallback.updateOrderID(WeixinWapPayActivity.a(this.activity));
                }
                //声明统计
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("code", "" + response.getRetCode());
                if (TextUtils.isEmpty(WeixinWapPayActivity.b(this.activity).getFeeID()))
                    params.put("PayType", "recharge");
                else
                    params.put("PayType", "pay");
                Analytics.onEvent("wechatpay_interface", params);

                // Code 0 ends in finishActivity unless the pay parameter is non-empty, the child
                // channel is 103 and the JSON holds a non-empty url.
                if (response.getRetCode() == 0) {
                    if (!TextUtils.isEmpty(response.getPayParam())) {
                        // The child channel is unboxed, so a non-empty pay parameter with a null
                        // child channel throws and the outer catch finishes the activity.
                        if (response.getPayChannel_child().intValue() == 103) {
                            //拆单信息处理
                            WeixinWapPayActivity.a(this.activity, new PayInfoBean());
                            WeixinWapPayActivity.c(this.activity).setPayParam(response.getPayParam());
                            WeixinWapPayActivity.c(this.activity).setOrderID(response.getOrderID());
                            try {
                                // A pay parameter that is not valid JSON lands in the inner catch
                                // and finishes the activity.
                                JSONObject json = new JSONObject(response.getPayParam());
                                //拉起微信app
                                String url = "";
                                // isNull is true both for a missing key and for a JSON null, and
                                // in either case url stays empty.
                                if (!json.isNull("url"))
                                    url = json.getString("url");
                                if (!TextUtils.isEmpty(url)) {
                                    try {
                                        Intent intent = new Intent("android.intent.action.VIEW");
                                        intent.setData(Uri.parse(url));
                                        // Request code 987123 is handed back to the activity's
                                        // onActivityResult when the launched screen returns;
                                        // returning here skips finishActivity, so the activity
                                        // stays open to receive it.
                                        this.activity.startActivityForResult(intent, 987123);
                                        return;
                                    } catch (Exception e) {
                                        //微信未安装或版本过低
                                        WeixinWapPayActivity.b();
                                        LogUtil.info("未安装微信或者版本过低" + e.toString());
                                        // When the launch throws, statistics code 1 is recorded
                                        // and a() is called in place of finishActivity.
                                        WeixinWapPayActivity.statisticsWeixinPay(1);
                                        this.activity.a();
                                        return;
                                    }
                                }
                                this.activity.finishActivity();
                            } catch (Exception e) {
                                this.activity.finishActivity();
                            }
                        } else {
                            this.activity.finishActivity();
                        }
                    } else {
                        this.activity.finishActivity();
                    }

                } else {
                    // Failures other than 6110 and 6111 record statistics code 2 before
                    // onOrderFail; both failure branches close with finish(), not
                    // finishActivity().
                    if ((response.getRetCode() != 6111) && (response.getRetCode() != 6110)) {
                        WeixinWapPayActivity.statisticsWeixinPay(2);
                        WeixinPayHandler.mCallback.onOrderFail(WeixinWapPayActivity.a(this.activity), response.getRetCode(), response.getErrorMsg(), response.getPayInfo(), response.view_Schema);
                        this.activity.finish();
                    } else {
                        //查询上次订单
                        WeixinPayHandler.mCallback.onQueryPrev(response.getOrderID(), WeixinWapPayActivity.b(this.activity).getPayChannel(), response.getRetCode(), response.getErrorMsg());
                        this.activity.finish();
                        return;
                    }
                }
                return;
            } catch (Exception e) {
                // Any exception thrown inside the try, such as an unboxing failure, is logged and
                // ends in finishActivity.
                WeixinWapPayActivity.b();
                LogUtil.info(e.toString());
                this.activity.finishActivity();
            }
        }
    }
}
