package com.taltevo.android.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

public final class DeviceInfo4 {

	public static String getWifiMacAddress(Context context) {
		WifiManager wifiMan = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		String mac = readConnectedMac(wifiMan);
		if (mac != null) {
			return mac;
		} else {
			boolean isMyEnabled = false;
			if (wifiMan.getWifiState() == WifiManager.WIFI_STATE_ENABLED
					|| wifiMan.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
				isMyEnabled = false;
			} else {
				wifiMan.setWifiEnabled(true);
				isMyEnabled = true;
			}
			for (int i = 0; i < 10; i++) {
				if (i != 0) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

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

			InetAddress ip = InetAddress.getByName(ipv4);
			NetworkInterface network = NetworkInterface.getByInetAddress(ip);
			byte[] mac = network.getHardwareAddress();
			StringBuffer sb = new StringBuffer(mac.length);
			for (byte b : mac) {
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

	public static boolean isRooted() {
		File file = null;
		file = new File("/system/bin/su");
		if (file.exists()) {
			return true;
		}
		file = new File("/system/xbin/su");
		return file.exists();
	}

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
}
