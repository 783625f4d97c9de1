/*
 * Resolves the acid string for the running app. read checks the app's private file list for an
 * exact name "acid"; if present it decodes that file's bytes as UTF-8, otherwise it reads metadata
 * from the installed APK through JarMetaReader. The APK path turns an empty result into "999",
 * except when the package info lookup throws, which returns "" at once. The file path returns ""
 * only if opening or reading throws.
 */
package com.taltevo.android.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;

import org.apache.http.util.EncodingUtils;

public class AcidReader {
	private static final String TAG = AcidReader.class.getSimpleName();

	public static String read(Context context) {
		boolean hasFile = false;
		String[] files = context.fileList();
		for (String file : files) {
			if (file.equals("acid")) {
				hasFile = true;
				break;
			}
		}

		if (hasFile) {
			return readFromFile(context);
		} else {
			return readFromApk(context);
		}
	}

	private static String readFromApk(Context context) {
		String acid = "";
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
				LogUtil.info("sourceDir: " + info.applicationInfo.sourceDir);
				// 从apk文件中读取acid
				acid = JarMetaReader.readMetaData(new File(
						info.applicationInfo.sourceDir));
			} catch (Exception e) {
				LogUtil.debug(e.toString());
			}
		}

		LogUtil.debug("读取apk中的acid：" + acid);
		if (TextUtils.isEmpty(acid)) {
			acid = "999";
		}

		return acid;
	}

	private static String readFromFile(Context context) {
		String acid = "";
		try {
			FileInputStream in = context
					.openFileInput("acid");
			int length = in.available();

			byte[] buffer = new byte[length];
			// The buffer is sized from available() and filled by a single read call, so the
			// decoded string holds whatever that one read delivered.
			in.read(buffer);

			acid = EncodingUtils.getString(buffer, "UTF-8");
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		LogUtil.info("读取文件中的acid：" + acid);
		return acid;
	}
}
