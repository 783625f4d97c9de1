/*
 * Push receiver that turns a clicked notification's custom content into a view intent, and passes
 * a registration token on to DeviceTokenReceiver; the other callbacks do nothing. On a click, the
 * JSON fields scheme, host, path and query build a URI. A missing host, or any exception, falls
 * back to the app's launch intent.
 */
package com.taltevo.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.Iterator;

import org.json.JSONObject;

public class XGMessageReceiver extends XGPushBaseReceiver {
    private void launchApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        context.startActivity(intent);
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        // Only action type 0 is handled; clicks with any other action type are ignored.
        if (message.getActionType() == 0L) {
            //打开应用
            String customContent = message.getCustomContent();
            try {
                JSONObject json = new JSONObject(customContent);
                String scheme = null;
                if (json.has("scheme")) {
                    scheme = json.getString("scheme");
                }
                String data = null;
                if (TextUtils.isEmpty(scheme)) {
                    // An empty or absent scheme defaults to taltevo.
                    scheme = "taltevo";
                }
                Uri.Builder builder = new Uri.Builder().scheme(scheme);
                if (json.has("host")) {
                    data = json.getString("host");
                }
                // Without a host no URI is built, and the app is simply launched.
                if (TextUtils.isEmpty(data)) {
                    launchApp(context);
                } else {
                    builder.authority(data);
                    String path = null;
                    if (json.has("path")) {
                        path = json.getString("path");
                    }
                    if (!TextUtils.isEmpty(path)) {
                        builder.path(path);
                    }
                    String query = null;
                    if (json.has("query")) {
                        query = json.getString("query");
                    }
                    if (!TextUtils.isEmpty(query)) {
                        JSONObject queryObject = new JSONObject(query);
                        Iterator<String> iterator = queryObject.keys();
                        if (null != iterator) {
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                builder.appendQueryParameter(key, queryObject.getString(key));
                            }
                        }
                    }
                    Uri uri = builder.build();
                    Log.d("XGMessageReceiver", "XGMessageReceiver => onNotifactionClickedResult: " + uri.toString() + ",," + message.toString());
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // NEW_TASK is required because a receiver's context has no activity task to
                    // start into.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                // Any exception falls back to launching the app. This includes content that is not
                // a JSON object and a URI that no activity can handle.
                e.printStackTrace();
                launchApp(context);
            }
        }
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {

    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {

    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        // The log reads the token from XGPushConfig, while the broadcast uses message.getToken().
        Log.d("XGMessageReceiver", "XGMessageReceiver => onRegisterResult: " + XGPushConfig.getToken(context));
        // The token goes in the data URI with type text/plain, and setClass targets
        // DeviceTokenReceiver explicitly; the broadcast is sent whatever errorCode is.
        Intent intent = new Intent("com.zark.push.action.register");
        intent.setDataAndType(Uri.parse(message.getToken()), "text/plain");
        intent.setClass(context, com.taltevo.android.broadcastreceiver.DeviceTokenReceiver.class);
        context.sendBroadcast(intent);
    }

}
