/*
 * Shows a toast about the current connection on each network-change broadcast except the initial
 * sticky one: getNetworkType -1 means disconnected, 1 means wifi, anything else means mobile data.
 */
package com.taltevo.android.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltevo.android.core.UriHelper;

public class NetworkReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (isInitialStickyBroadcast()) return;
		int type = UriHelper.getNetworkType(context);
		String msg = type == -1 ? "已断开网络连接" : (type == 1 ? "当前wifi网络" : "wifi已断开，正在使用流量");
		UriHelper.showToast(msg);
	}
}
