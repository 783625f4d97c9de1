/*
 * Reads the Wi-Fi connection's BSSID and the device MAC address through WifiManager, keeping the
 * latest results in static volatile fields. Both lookups share resolveWifiInfo and run under the
 * class lock. The BSSID is read fresh on every call, while the MAC is fetched once with
 * double-checked locking and then reused, with placeholder values reported as null.
 */
package com.taltevo.android.core;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Wifi的Mac地址与bssid获取工具类
 */
public class WifiAddressUtil {

    /**
     * 上一次获取的MAC地址
     */
    static volatile String lastMacAddress = null;
    /**
     * 上一次获取的路由的bssid
     */
    static volatile String lastBssid = null;


    /**
     * Returns the given marker object itself when the service is missing or getConnectionInfo
     * throws or returns null; callers detect that by identity against the same literal.
     */
    private static Object resolveWifiInfo(Object presetNullValue) {
        Object resolvedWifiInfo = presetNullValue;

        WifiManager wifiManager = (WifiManager) DeviceUtils.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = null;
            try {
                wifiInfo = wifiManager.getConnectionInfo();
            } catch (Exception e) {
                // 获取失败时返回预设值
            }
            if (wifiInfo != null)
                resolvedWifiInfo = wifiInfo;
        }

        return resolvedWifiInfo;
    }

    public static String getBssid() {
        String resolvedBssid = null;
        synchronized (WifiAddressUtil.class) {
            // Yields null when no connection info is available, and "N/A" when the info has no
            // BSSID; either way lastBssid is overwritten.
            Object resolvedWifiInfo = resolveWifiInfo("N/A");
            if (resolvedWifiInfo != "N/A") {
                String bssid = ((WifiInfo) resolvedWifiInfo).getBSSID();
                if (bssid == null) {
                    bssid = "N/A";
                }
                resolvedBssid = bssid;
            }
            lastBssid = resolvedBssid;
        }
        return resolvedBssid;
    }

    public static String getMacAddress() {
        // The outer check skips the lock once a value is cached; the inner one, under the lock,
        // stops two threads fetching at once. A null result leaves the cache empty, so the next
        // call tries again.
        if (lastMacAddress == null) {
            synchronized (WifiAddressUtil.class) {
                if (lastMacAddress == null) {
                    fetchMacAddress();
                }
            }
        }

        // The "N/A" marker and the all-zero and all-F addresses are reported as null while staying
        // cached.
        if ("N/A".equals(lastMacAddress) || "00:00:00:00:00:00".equals(lastMacAddress) || "FF:FF:FF:FF:FF:FF".equalsIgnoreCase(lastMacAddress)) {
            return null;
        }

        return lastMacAddress;
    }

    private static String fetchMacAddress() {
        String resolvedMac = null;
        synchronized (WifiAddressUtil.class) {
            Object resolvedWifiInfo = resolveWifiInfo("N/A");
            if (resolvedWifiInfo != "N/A") {
                String mac = ((WifiInfo) resolvedWifiInfo).getMacAddress();
                if (mac == null) {
                    mac = "N/A";
                }
                resolvedMac = mac;
            }
            lastMacAddress = resolvedMac;
        }
        return resolvedMac;
    }
}
