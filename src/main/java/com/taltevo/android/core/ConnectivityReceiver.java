/*
 * Abstract broadcast receiver that calls onConnectivityChanged for connectivity-change broadcasts.
 * On its first broadcast it lazily attaches a SignalListener to the telephony service so that
 * signalLevel follows signal strength. Broadcasts only arrive after register, which subscribes
 * through DeviceInfo and ignores any failure.
 */
package com.taltevo.android.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

abstract class ConnectivityReceiver extends BroadcastReceiver {

	/**
	 * Stays -1 until SignalListener writes a level; volatile so writes from the telephony callback
	 * are seen by other threads.
	 */
	volatile int signalLevel;
	private final boolean signalSupported;
	private PhoneStateListener signalListener;

	ConnectivityReceiver() {
		signalLevel = -1;
		signalSupported = Build.VERSION.SDK_INT >= 7;
	}

	public abstract void onConnectivityChanged();

	@Override
	public void onReceive(Context context, Intent intent) {
		// The outer check avoids locking on every broadcast, and the inner check keeps concurrent
		// broadcasts from creating two listeners.
		if (signalSupported && signalListener == null) {
			synchronized (this) {
				if (signalListener == null) {
					if (signalSupported) {
						// init phone status listener
						signalListener = new SignalListener(this);
						TelephonyManager manager = (TelephonyManager) DeviceInfo
								.getInstance().getContext().getSystemService(
										Context.TELEPHONY_SERVICE);
						if (manager != null) {
							manager.listen(signalListener,
									PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
						} else {
							signalListener = null;
						}
					}
				}
			}
		}

		final String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			onConnectivityChanged();
		}
	}

	public final void register() {
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		try {
			DeviceInfo.getInstance().registerReceiver(this, filter);
		} catch (Exception _ex) {
		}
	}

}
