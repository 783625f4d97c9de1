/*
 * Gathers device and environment facts for the SDK. A lazily created singleton holds the
 * application context, a session string and an object list, and caches the device id, model, OS
 * version and wlan0 IPv4 address after the first successful lookup. init must run before the
 * context-based getters, registerReceiver and addRegistryItem; without it these return null or
 * empty values, or throw in the case of addRegistryItem. Static helpers read the Wi-Fi MAC, IMEI,
 * IMSI, root markers and declared SMS permissions, and collect assembles a JSON snapshot from
 * DeviceUtils plus cell and location data.
 */
package com.taltevo.android.core;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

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

    /**
     * Returns an empty string instead of reading the account when SdkEnvironment has no user
     * session.
     */
    public static String getCurrentUserId() {
        UserSession session = SdkEnvironment.instance.getUserSession();
        return session != null ? session.getAccount().getUserId() : "";
    }

    public static String getAppId() {
        return SdkEnvironment.instance.getAppId();
    }

    public int stage = 0;
    /**
     * Starts as an empty string; setSession stores whatever it is given, including null.
     */
    public String session = "";
    public String cache = "";
    private String androidId = null;
    /**
     * Filled by getLocalIpAddress only on success, so a missing address is looked up again on the
     * next call.
     */
    private String localIp;
    /**
     * Created by init; addRegistryItem before init fails because the list is still null, and
     * getFirstItem returns null in that case or when the list is empty.
     */
    public java.util.ArrayList registry;

    /**
     * Scans for the interface whose display name is wlan0 and returns its first IPv4 address,
     * skipping other interfaces and IPv6 addresses; a socket error or no match yields null.
     */
    private String getLocalIpAddress() {
        if (this.localIp != null) {
            return this.localIp;
        }
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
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
    /**
     * Lazily filled caches for getDeviceId, getOsVersion and getDeviceModel.
     */
    private String deviceId;
    private String osVersion;
    private String model;

    public final Context getContext() {
        return this.context;
    }

    public final Object getFirstItem() {
        Object instance = null;
        if (this.registry != null && this.registry.size() > 0) {
            instance = this.registry.get(0);
        }
        return instance;
    }

    /**
     * Registers only when init has supplied a context; otherwise it returns null and nothing is
     * registered.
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

    /**
     * Keeps the application context so the singleton does not hold on to an Activity; a second
     * call replaces the context but keeps the existing list and its items.
     */
    public final void init(final Context context) {
        this.context = context.getApplicationContext();
        if (this.registry == null) {
            this.registry = new java.util.ArrayList();
        }
    }

    public final void setSession(final String session) {
        this.session = session;
    }

    public final void addRegistryItem(final Object item) {
        this.registry.add(item);
    }

    public final String getDeviceId() {
        if (this.deviceId != null) {
            return this.deviceId;
        }

        // Without a context getSystemServiceByName returns null, and the resulting
        // NullPointerException lands in the catch below, giving N/A.
        TelephonyManager tm = (TelephonyManager) getSystemServiceByName("phone");
        try {
            // A null result is not treated as cached, so the lookup runs again next time, while
            // N/A from a failure stays cached.
            this.deviceId = tm.getDeviceId();
        } catch (Exception e) {
            this.deviceId = "N/A";
            LogUtil.info("get device id fail" + e.toString());
        }

        return this.deviceId;
    }

    public final String getNetworkAddress() {
        String address = "";
        // Returns an empty string until SdkEnvironment is ready; after that, local-only mode asks
        // addressSource and otherwise the wlan0 IPv4 address is used, which may be null.
        if (SdkEnvironment.instance.isReady()) {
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

    /**
     * Not cached; every call queries the content resolver.
     */
    public final String getAndroidId() {
        String id = "";
        if (this.context != null) {
            // Reads the ANDROID_ID key through Settings.System and maps a missing value to an
            // empty string, as it does when there is no context.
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

	/**
	 * Returns the connection-info MAC when it is available. Otherwise, if Wi-Fi is off, it
	 * switches Wi-Fi on and tries up to 10 rounds 100 ms apart (about 900 ms of waiting at most)
	 * across three sources. It switches Wi-Fi back off only when this call turned it on, and the
	 * result can still be null after all rounds.
	 */
	public static String getWifiMacAddress(Context context) {
		WifiManager wifiMan = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		String mac = readConnectedMac(wifiMan);
		if (mac != null) {
			return mac;
		} else {
			boolean isMyEnabled = false;
			// Enabled or enabling counts as already on, so the flag stays false and Wi-Fi is left
			// as found.
			if (wifiMan.getWifiState() == WifiManager.WIFI_STATE_ENABLED
					|| wifiMan.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
				isMyEnabled = false;
			} else {
				wifiMan.setWifiEnabled(true);
				isMyEnabled = true;
			}
			for (int i = 0; i < 10; i++) {
				// The first round runs at once; an interrupt is only logged and the loop
				// continues.
				if (i != 0) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// Each round tries the sources in a fixed order: connection info, then the
				// interface owning the first non-loopback address, then the sysfs file for wlan0.
				mac = readConnectedMac(wifiMan);
				if (mac != null) {
					break;
				}
				mac = readMacFromNetwork();
				if (mac != null) {
					break;
				}
				mac = readMacFromSysFile();
				if (mac != null) {
					break;
				}
			}
			if (isMyEnabled) {
				wifiMan.setWifiEnabled(false);
			}
			return mac;
		}
	}

	/**
	 * Trims the reported MAC and returns null when there is no connection info or no address.
	 */
	private static String readConnectedMac(WifiManager wifiMan) {
		WifiInfo wifiInfo = wifiMan.getConnectionInfo();
		if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
			return wifiInfo.getMacAddress().trim();
		}
		return null;
	}

	private static String readMacFromNetwork() {
		try {
			String ipv4 = null;
			// Stops at the first non-loopback address of any interface.
			search: for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						ipv4 = inetAddress.getHostAddress();
						break search;
					}
				}
			}

			// Resolves the interface that owns that address and formats its hardware bytes as
			// uppercase hex without separators, so bytes 0x0A and 0xFF give 0AFF; any exception,
			// such as a null hardware address, gives null.
			InetAddress ip = InetAddress.getByName(ipv4);
			NetworkInterface network = NetworkInterface.getByInetAddress(ip);
			byte[] mac = network.getHardwareAddress();
			StringBuffer sb = new StringBuffer(mac.length);
			for (byte b : mac) {
				// Masking with 0xff stops sign extension, so byte -1 prints as ff rather than
				// ffffffff; values below 16 get a leading zero to keep two digits.
				String s = Integer.toHexString(b & 0xff);
				if (s.length() == 1) {
					sb.append("0").append(s);
				} else {
					sb.append(s);
				}
			}
			return sb.toString().trim().toUpperCase(Locale.getDefault());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Runs cat on the sysfs address file and returns its first line trimmed and uppercased; the
	 * finally block closes the reader and destroys the process on every path, including the early
	 * return.
	 */
	private static String readMacFromSysFile() {
		Process pp = null;
		LineNumberReader input = null;
		try {
			pp = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			input = new LineNumberReader(ir);
			String line = input.readLine();
			if (line != null) {
				return line.trim().toUpperCase(Locale.getDefault());
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (pp != null) {
				pp.destroy();
			}
		}
		return null;
	}

	/**
	 * Unlike getDeviceId, this and getImsi read TelephonyManager directly on each call, with no
	 * caching and no exception handling.
	 */
	public static String getImei(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	public static String getImsi(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSubscriberId();
	}

	/**
	 * Counts the device as rooted when an su binary exists in either /system/bin or /system/xbin;
	 * no other location is checked.
	 */
	public static boolean isRooted() {
		File file = null;
		file = new File("/system/bin/su");
		if (file.exists()) {
			return true;
		}
		file = new File("/system/xbin/su");
		return file.exists();
	}

	/**
	 * Checks only the permissions the app declares in its manifest (requestedPermissions), not
	 * whether they were granted; any lookup failure returns false, and hasReadSmsPermission does
	 * the same for READ_SMS.
	 */
	public static boolean hasReceiveSmsPermission(Context context) {
		try {
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			String[] permissions = pkgInfo.requestedPermissions;
			if (permissions != null && permissions.length > 0) {
				for (String permission : permissions) {
					if (Manifest.permission.RECEIVE_SMS.equals(permission)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean hasReadSmsPermission(Context context) {
		try {
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			String[] permissions = pkgInfo.requestedPermissions;
			if (permissions != null && permissions.length > 0) {
				for (String permission : permissions) {
					if (Manifest.permission.READ_SMS.equals(permission)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Public and mutable; enableLocation only ever sets it to true, and collect reads it to decide
	 * whether to query location.
	 */
	public static boolean locationEnabled = true;

	public static void enableLocation() {
		locationEnabled = true;
	}

	/**
	 * Builds a JSON object from DeviceUtils values and the default locale. lac, cell_id, latitude
	 * and longitude are always present and hold empty strings when there is no GSM cell, no
	 * location, or location is switched off. A JSONException makes the whole result null.
	 */
	public static JSONObject collect() {
		JSONObject jdevice = new JSONObject();
		try {
			jdevice = new JSONObject();
			jdevice.put("deviceId", DeviceUtils.getDeviceId());
			jdevice.put("mac", DeviceUtils.getMac());
			jdevice.put("TerminalId", DeviceUtils.getTerminalId());
			jdevice.put("model", DeviceUtils.getModel());
			jdevice.put("osVersion", DeviceUtils.getOsVersion());
			jdevice.put("screen", DeviceUtils.getScreen());
			jdevice.put("country", Locale.getDefault().getCountry());
			jdevice.put("language", Locale.getDefault().getLanguage());
			jdevice.put("timeZone", DeviceUtils.getTimeZone());
			jdevice.put("network", DeviceUtils.getNetwork());
			jdevice.put("IMSI", DeviceUtils.getImsi());
			jdevice.put("cpuAbi", DeviceUtils.getCpuAbi());
			jdevice.put("diskSpace", DeviceUtils.getDiskSpace());
			jdevice.put("manufacturer", DeviceUtils.getManufacturer());
			jdevice.put("displayName", DeviceUtils.getDisplayName());
			
			
			GsmCellLocation cell = DeviceUtils.getCellLocation();
			if(cell != null) {
				jdevice.put("lac", cell.getLac());
				jdevice.put("cell_id", cell.getCid());
			}
			else {
				jdevice.put("lac", "");
				jdevice.put("cell_id", "");
			}
			
			if(locationEnabled){
				Location location = DeviceUtils.getLocation();
				if(location != null) {
					jdevice.put("latitude", location.getLatitude());
					jdevice.put("longitude", location.getLongitude());
				}	
				else {
					jdevice.put("latitude", "");
					jdevice.put("longitude", "");
				}
			}
			else {
				jdevice.put("latitude", "");
				jdevice.put("longitude", "");
			}

		} catch (JSONException e) {
			Log.e("DeviceInfo", "to jason fail why?", e);
			return null;
		}
		return jdevice;
	}
}
