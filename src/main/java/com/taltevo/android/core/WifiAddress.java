/*
 * Caches the Wi-Fi BSSID and MAC in volatile statics, using "N/A" when connection info exists but
 * the field is null, and null when no connection info could be obtained.
 */
package com.taltevo.android.core;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiAddress {

	static volatile String bssid = null;
	static volatile String macAddress = null;

	private static Object getWifiInfo() {
		Object obj = "N/A";
		WifiManager manager = (WifiManager) DeviceInfo.getInstance()
				.getSystemServiceByName(Context.WIFI_SERVICE);
		WifiInfo info = null;
		if (manager != null) {
			try {
				info = manager.getConnectionInfo();
			} catch (Exception e) {

			}
			if (info != null) {
				obj = info;
			}
		}
		return obj;
	}

	public static String getBssid() {
		String bss = null;
		synchronized (WifiAddress.class) {
			Object obj = getWifiInfo();
			// getWifiInfo returns the same "N/A" literal object on failure, so this identity
			// comparison separates it from a WifiInfo.
			if (obj != "N/A") {
				bss = ((WifiInfo) obj).getBSSID();
				bss = bss == null ? "N/A" : bss;
			}
			bssid = bss;
		}

		return bss;
	}

	public static String getCachedMacAddress() {

		if (macAddress == null) {
			synchronized (WifiAddress.class) {
				if (macAddress == null) {
					fetchMacAddress();
				}
			}
		}

		// Placeholder values (the sentinel, all zeros, all FF) are returned as null while staying
		// cached; a null cache makes each call fetch again.
		if ("N/A".equals(macAddress)
				|| "00:00:00:00:00:00".equals(macAddress)
				|| "FF:FF:FF:FF:FF:FF".equalsIgnoreCase(macAddress)) {
			return null;
		}

		return macAddress;
	}

	private static String fetchMacAddress() {
		String mac = null;

		synchronized (WifiAddress.class) {
			Object obj = getWifiInfo();
			if (obj != "N/A") {
				mac = ((WifiInfo) obj).getMacAddress();
				mac = mac == null ? "N/A" : mac;
			}
			macAddress = mac;
		}
		return mac;
	}
}
