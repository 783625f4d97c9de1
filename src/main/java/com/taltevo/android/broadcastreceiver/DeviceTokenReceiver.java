/*
 * Receives a push device token as the broadcast intent's data URI, logs it at debug level and
 * sends its string form to the server through ApiRequests.registerPush.
 */
package com.taltevo.android.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltevo.android.core.ApiRequests;
import com.taltevo.android.core.Logger;

public class DeviceTokenReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String token = intent.getData().toString();
		Logger.debug("receive token => %s", token);
		ApiRequests.registerPush(token);
	}
}
