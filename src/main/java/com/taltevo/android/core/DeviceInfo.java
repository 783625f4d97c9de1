package com.taltevo.android.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Process-wide device and session data, created lazily with double-checked locking.
 */
public class DeviceInfo {

    private static volatile DeviceInfo instance = null;
    public static final String TAG = DeviceInfo.class.getSimpleName();

    public static DeviceInfo getInstance() {
        // The instance field is volatile, so the double-checked locking publishes a fully
        // constructed instance to other threads.
        if (DeviceInfo.instance == null) {
            synchronized (DeviceInfo.class) {
                if (DeviceInfo.instance == null) {
                    DeviceInfo.instance = new DeviceInfo();
                }
            }
        }
        return DeviceInfo.instance;
    }

    public static String getCurrentUserId() {
        UserSession session = SdkEnvironment.instance.getUserSession();
        // Returns an empty string when no user session exists.
        return session != null ? session.getAccount().getUserId() : "";
    }

    public static String getAppId() {
        return SdkEnvironment.instance.getAppId();
    }

    public int stage = 0;
    public String session = "";
    public String cache = "";
    private String androidId = null;
    private String localIp;
    public java.util.ArrayList registry;

    private String getLocalIpAddress() {
        // A found IPv4 address is cached, but a failed lookup is retried on every call.
        if (this.localIp != null) {
            return this.localIp;
        }
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 is checked, so on mobile data this returns null.
                if (ni.getDisplayName().equals("wlan0")) {
                    for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                        if (address instanceof Inet4Address) {
                            String ipv4 = address.getHostAddress();
                            this.localIp = ipv4;
                            return ipv4;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            Log.e(DeviceInfo.TAG, "getHardwareAddress fail", e);
        }
        return null;
    }

    private Context context;
    private String deviceId;
    private String osVersion;
    private String model;

    public final Context getContext() {
        return this.context;
    }

    /**
     * Returns null when the registry is null or empty.
     */
    public final Object getFirstItem() {
        Object instance = null;
        if (this.registry != null && this.registry.size() > 0) {
            instance = this.registry.get(0);
        }
        return instance;
    }

    /**
     * Returns null before init has been called, and nothing is registered in that case.
     */
    public final Intent registerReceiver(final BroadcastReceiver receiver, final IntentFilter filter) {
        Intent intent = null;
        if (this.context != null) {
            intent = this.context.registerReceiver(receiver, filter);
        }
        return intent;
    }

    public final Object getSystemServiceByName(final String serviceName) {
        Object instance = null;
        if (this.context != null) {
            instance = this.context.getSystemService(serviceName);
        }
        return instance;
    }

    public final String getSession() {
        return this.session;
    }

    public final void init(final Context context) {
        // Keeps the application context so that no Activity is held by this singleton.
        this.context = context.getApplicationContext();
        if (this.registry == null) {
            this.registry = new java.util.ArrayList();
        }
    }

    public final void setSession(final String session) {
        this.session = session;
    }

    /**
     * Throws if called before init, because the registry is created there.
     */
    public final void addRegistryItem(final Object item) {
        this.registry.add(item);
    }

    public final String getDeviceId() {
        if (this.deviceId != null) {
            return this.deviceId;
        }

        // The system service is null before init, so tm.getDeviceId() then throws and the catch
        // stores "N/A".
        TelephonyManager tm = (TelephonyManager) getSystemServiceByName("phone");
        try {
            this.deviceId = tm.getDeviceId();
        } catch (Exception e) {
            // The fallback is cached too, so a failure is not retried later.
            this.deviceId = "N/A";
            LogUtil.info("get device id fail" + e.toString());
        }

        return this.deviceId;
    }

    public final String getNetworkAddress() {
        String address = "";
        if (SdkEnvironment.instance.isReady()) {
            // The local wlan address is used unless the environment is local-only, in which case
            // addressSource supplies it. If the environment is not ready the result is empty.
            address = !SdkEnvironment.instance.isLocalOnly() ? getLocalIpAddress() :
                    SdkEnvironment.instance.addressSource.getAddress();
        }
        return address;
    }

    public final String getDeviceModel() {
        if (this.model != null) {
            return this.model;
        }
        this.model = Build.MODEL;
        return this.model;
    }

    public final String getOsVersion() {
        if (this.osVersion != null) {
            return this.osVersion;
        }

        this.osVersion = Build.VERSION.RELEASE;
        return this.osVersion;
    }

    public final String getAndroidId() {
        String id = "";
        if (this.context != null) {
            // Never returns null, only an empty string when there is no context or no value.
            id = Settings.System.getString(this.context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (id == null) {
                id = "";
            }
        }

        return id;
    }

    /**
     * Hardware names of the device (android.os.Build).
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getBoard() {
        return Build.BOARD;
    }
}
