/*
 * Gathers device facts for the statistics as one-line static forwarders, mostly to ServiceLocator
 * and also to NetworkState, WifiAddressUtil and TerminalInfo. getCpuAbi reads Build.CPU_ABI
 * directly, and getNetwork is the only method with its own logic. The class holds no state, so
 * each call asks its source again.
 */
package com.taltevo.android.core;

import android.location.Location;
import android.os.Build;
import android.telephony.gsm.GsmCellLocation;

import org.json.JSONObject;

/** Device facts of the SDK statistics, read through ServiceLocator and the other SDK helpers. */
final class DeviceUtils {
    static GsmCellLocation getCellLocation() { return ServiceLocator.getCellLocation(); }
    static String getCpuAbi() { return Build.CPU_ABI; }
    static String getDeviceId() { return ServiceLocator.getDeviceId(); }
    static JSONObject getDiskSpace() { return ServiceLocator.getDiskSpaceInfo(); }
    static String getDisplayName() { return ServiceLocator.getBuildDisplay(); }
    static String getImsi() { return NetworkState.getImsi(); }
    static Location getLocation() { return ServiceLocator.getLastLocation(); }
    static String getMac() { return WifiAddressUtil.getMacAddress(); }
    static String getManufacturer() { return ServiceLocator.getManufacturer(); }
    static String getModel() { return ServiceLocator.getDeviceModel(); }

    /**
     * Returns null when NetworkState has no current state; otherwise the network type from that
     * UserSession.
     */
    static String getNetwork() {
        UserSession state = NetworkState.getState();
        return state == null ? null : state.getNetworkType();
    }

    static String getOsVersion() { return ServiceLocator.getOsVersion(); }
    static String getScreen() { return ServiceLocator.getScreenResolution(); }
    static String getSessionId() { return ServiceLocator.getUuid(); }
    static Object getSystemService(String name) { return ServiceLocator.getSystemService(name); }
    static String getTerminalId() { return TerminalInfo.getTerminalId(); }
    static String getTimeZone() { return ServiceLocator.getTimeZoneName(); }
}
