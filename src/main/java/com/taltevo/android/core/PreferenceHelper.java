/*
 * Static helpers for device and app facts: the acid from APK metadata, IMEI, Android ID, Wi-Fi
 * MAC, CPU serial, SD card and network state, and a stored landscape flag. Most getters catch
 * failures and return "" or a fixed default instead of throwing. getAcid takes its context from
 * DeviceInfo, while the other context-using methods use the one passed in.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class PreferenceHelper {

	private static final String TAG = PreferenceHelper.class.getSimpleName();

	/**
	 * 获取acid
	 */
	public static String getAcid() {
		String acid = "";
		Context context = DeviceInfo.getInstance().getContext();

		// With no context the default "999" is returned at once, while a failed package lookup
		// below returns "" instead.
		if (context == null) {
			acid = "999";
			return acid;
		}

		// 获取到一个packageManager
		PackageManager manager = context.getPackageManager();
		String packageName = context.getPackageName();
		// 获取到当前app的packageInfo
		PackageInfo info;
		try {
			info = manager.getPackageInfo(packageName, 0);
		} catch (Exception e) {
			return acid;
		}
		if (!TextUtils.isEmpty(packageName)) {
			try {
				LogUtil.debug("sourceDir: " + info.applicationInfo.sourceDir);
				// 从apk文件中读取acid
				acid = JarMetaReader.readMetaData(new File(
						info.applicationInfo.sourceDir));
				LogUtil.debug("acid: " + acid);
			} catch (Exception e) {
				LogUtil.debug("获取acid报错：" + e.toString());
			}
		}
		if (TextUtils.isEmpty(acid)) {
			acid = "999";
		}
		return acid;
	}

	/**
	 * 返回用户的IMEI
	 */
	public static String getImei(Context context) {
		String imei = "";
		try {
			imei = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE))
					.getDeviceId();
			// A null id becomes "", and a thrown exception (for example a missing permission) also
			// yields "".
			if (imei == null)
				imei = "";
		} catch (Exception e) {
			imei = "";
		}

		return imei;
	}

	/**
	 * 取消activity
	 */
	public static boolean finishIfInvalid(Activity activity) {
		// Returns true exactly when it finished the activity because DeviceInfo lacks a context or
		// a first item.
		if (DeviceInfo.getInstance().getContext() == null
				|| DeviceInfo.getInstance().getFirstItem() == null) {
			activity.finish();
			return true;
		} else
			return false;
	}

	/**
	 * 获取cpu序列号
	 */
	public static String getCpuSerial() {
		// The sixteen zeros stay the result if the command fails or no line containing "Serial"
		// appears within the first 99 lines.
		String cpuSerial = "0000000000000000";
		Process process = null;
		LineNumberReader reader = null;
		try {
			process = Runtime.getRuntime()
					.exec("cat /proc/cpuinfo");
			InputStreamReader input = new InputStreamReader(
					process.getInputStream());
			reader = new LineNumberReader(input);
			int count = 1;
			while (count < 100) {
				String line = reader.readLine();
				if (line == null)
					break;
				if (line.indexOf("Serial") >= 0) {
					// Keeps the trimmed text after the first colon, so "Serial : 0123abcd" yields
					// "0123abcd"; with no colon indexOf gives -1 and the whole line is kept.
					cpuSerial = line.substring(line.indexOf(":") + 1,
							line.length()).trim();
					break;
				}
				count++;
			}
		} catch (IOException e) {
			LogUtil.debug(e.toString());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					LogUtil.debug(e.toString());
				}
			}
			// The child process is destroyed on every path, after its reader is closed.
			if (process != null)
				process.destroy();
		}
		return cpuSerial;
	}

	/**
	 * 返回用户的AndroidId
	 */
	public static String getAndroidId(Context context) {
		String androidId = "";
		try {
			// A null setting becomes "", and any exception also yields "".
			androidId = Settings.System.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (androidId == null)
				androidId = "";
		} catch (Exception e) {
			androidId = "";
		}
		return androidId;
	}

	/**
	 * 获取mac地址
	 */
	public static String getMacAddress(Context context) {
		String mac = "";
		try {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiinfo = null;
			if (null != wifi) {
				wifiinfo = wifi.getConnectionInfo();
			}
			if (null != wifiinfo) {
				// WifiManager and WifiInfo are each checked for null, so the result is "" rather
				// than null when Wi-Fi info is unavailable.
				mac = wifiinfo.getMacAddress();
			}
			if (mac == null)
				mac = "";
		} catch (Exception e) {
			mac = "";
		}
		return mac;
	}

	/**
	 * 判断sd卡是否加载
	 */
	public static boolean isSdCardMounted() {
		String sdState = Environment.getExternalStorageState();
		return sdState.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 判断是否联网
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context == null)
			return false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// ni is null when no network is active, which counts as not connected.
		if (ni != null) {
			return ni.isConnected();
		}
		return false;
	}

	public static int getLandscapeMark(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"iapppay_config", Context.MODE_PRIVATE);
		// Reads the "mark_landscape" int from the app's private preferences, defaulting to 1 when
		// it is unset.
		return sp.getInt("mark_landscape", 1);
	}
}
