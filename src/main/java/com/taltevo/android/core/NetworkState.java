/*
 * Tracks the active network as two shared UserSession values, previous and current, guarded by the
 * class lock. The static initializer takes a first snapshot and registers a StateReceiver whose
 * broadcasts call refresh again. refresh snapshots the active NetworkInfo; only when updateState
 * reports a change does it re-resolve the carrier from the IMSI, refresh the Wi-Fi BSSID and post
 * a NotifyTask to the main looper.
 */
package com.taltevo.android.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NetworkState {
	/**
	 * Holds WeakReference wrappers rather than observers, so registering does not keep an observer
	 * alive; it is locked on itself, not on the class.
	 */
	static final List listeners = new ArrayList();
	private static com.iapppay.utils.x cachedCarrier = null;
	private static final ConnectivityReceiver receiver = new StateReceiver();
	static UserSession previous = null;
	static UserSession current = null;
	private static Handler mainHandler;

	static {
		refresh();
		receiver.register();
	}

	public static void addListener(NetworkObserver listener) {
		synchronized (listeners) {
			listeners.add(new WeakReference(listener));
		}
	}

	public static boolean isConnected() {
		refresh();
		// Re-reads the active network first, so this call can itself trigger listener
		// notification.
		return current != null ? current.isConnected() : false;
	}

	private static boolean updateState(UserSession newState) {
		synchronized (NetworkState.class) {
			boolean changed = false;
			// The first snapshot always counts as a change and leaves previous null.
			if (current == null) {
				previous = current;
				current = newState;
				changed = true;
			}
			if (!current.equals(newState)) {
				previous = current;
				current = newState;
				changed = true;
			}
			return changed;
		}
	}

	public static String getImsi() {
		try {
			TelephonyManager phoneMgr = (TelephonyManager) DeviceInfo
					.getInstance().getSystemServiceByName(
							Context.TELEPHONY_SERVICE);
			String carrier = phoneMgr.getSubscriberId();
			LogUtil.trace("imsi---:" + carrier);

			return carrier;
		} catch (Exception e) {
			LogUtil.trace("imsi===:" + e.toString());
		}
		return null;
	}

	public static boolean isWifi() {
		return com.iapppay.utils.u.WIFI.equals(current != null ? current
				.getNetworkType() : com.iapppay.utils.u.NONE);
	}

	public static boolean refresh() {
		synchronized (NetworkState.class) {
			boolean success;
			NetworkInfo networkInfo = null;
			try {
				ConnectivityManager manager = (ConnectivityManager) DeviceInfo
						.getInstance().getSystemServiceByName(
								Context.CONNECTIVITY_SERVICE);
				// A missing ConnectivityManager returns false without touching the stored state.
				if (manager == null) {
					return false;
				}
				networkInfo = manager.getActiveNetworkInfo();
			} catch (Error _ex) {
			} catch (Exception _ex) {
			}
			// 状态发生变化时更新运营商、BSSID并通知监听器
			success = updateState(UserSession.fromNetworkInfo(networkInfo));
			if (success) {
				resolveCarrier();
				WifiAddress.getBssid();
				// The Handler is created on the first change and bound to the main looper, so
				// NotifyTask runs on the main thread whichever thread called refresh.
				if (mainHandler == null) {
					mainHandler = new Handler(DeviceInfo
							.getInstance().getContext()
							.getMainLooper());
				}
				mainHandler.post(new NotifyTask());
			}

			return success;
		}
	}

	public static UserSession getState() {
		return current;
	}

	// ================================================================
	// ==== INTERNAL ===
	// ==============================================================
	private static com.iapppay.utils.x resolveCarrier() {
		try {
			synchronized (NetworkState.class) {
				cachedCarrier = com.iapppay.utils.x.a(getImsi());
				return cachedCarrier;
			}
		} catch (Exception _ex) {
			return com.iapppay.utils.x.NONE;
		}
	}
}
