/*
 * Produces a device terminal id as an MD5 hash built from the IMEI, Android ID and MAC, or from
 * the CPU serial in place of the IMEI. The id and its three inputs are saved as JSON in a
 * ".terminal" file, either in a hidden directory on external storage or in app-private storage,
 * depending on PreferenceHelper.isSdCardMounted. On later calls the saved values are compared with
 * the current ones. If any differ, the saved id is returned, so the id stays stable when the
 * inputs change. A file that cannot be parsed is deleted, and the current id is returned.
 */
package com.taltevo.android.core;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 终端信息模块
 */
public class TerminalInfo {
	private static final String TAG = TerminalInfo.class.getSimpleName();

	/**
	 * Static and never reset, so the mismatch block below runs at most once per process.
	 */
	private static boolean reported = false;

	/**
	 * Returns the saved id when a valid file exists but its values differ from the current ones.
	 * In every other case it returns the freshly computed id.
	 */
	public static String getTerminalId() {

		String mac = PreferenceHelper.getMacAddress(DeviceInfo.getInstance()
				.getContext());
		String androidid = PreferenceHelper.getAndroidId(DeviceInfo
				.getInstance().getContext());
		String imei = PreferenceHelper.getImei(DeviceInfo.getInstance()
				.getContext());
		String terminlid = "";
		Context context = DeviceInfo.getInstance().getContext();
		String imeicur = PreferenceHelper.getImei(context);
		String imeihis = PreferenceHelper.getImei(context);
		// Both values come from PreferenceHelper.getImei(context). The CPU-serial formula is used
		// only when they differ, or when exactly one of them is null.
		if ((imeicur != null && imeicur.equals(imeihis))
				|| (imeicur == null && imeihis == null)) {
			terminlid = Md5Util.md5(PreferenceHelper.getImei(context)
					+ PreferenceHelper.getAndroidId(context)
					+ PreferenceHelper.getMacAddress(context));
		} else {
			terminlid = Md5Util.md5(PreferenceHelper.getCpuSerial()
					+ PreferenceHelper.getAndroidId(context)
					+ PreferenceHelper.getMacAddress(context));
		}
		LogUtil.debug("cur terminal info mac:" + mac + ",androidid:"
				+ androidid + ",imei:" + imei + ",terminlid:" + terminlid);

		// 读取文件，如果存在，做比较

		boolean sdcardUsed = PreferenceHelper.isSdCardMounted();
		// Both readers return null for a missing file or an error. TextUtils.isEmpty treats null
		// and "" alike, so either case leads to writing a new file.
		String cache = "";
		if (sdcardUsed) {
			cache = readExternalFile(".terminal");
		} else {
			cache = readFile(DeviceInfo.getInstance().getContext(), ".terminal");
		}
		LogUtil.debug("cache terminal file:" + cache);
		if (TextUtils.isEmpty(cache)) {
			// 写terminal信息文件
			JSONObject object = new JSONObject();
			try {
				// On Android, put with a null value leaves the key out. The getString call on that
				// key later throws, which deletes the file.
				object.put("mac", mac);
				object.put("androidid", androidid);
				object.put("imei", imei);
				object.put("terminlid", terminlid);
				// 不存在就写文件
				if (sdcardUsed) {
					String cxt = object.toString();
					// If storage is unmounted by now, nothing is written, but the new id is still
					// returned.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						FileOutputStream fos = null;
						try {
							File sdCardDir = Environment
									.getExternalStorageDirectory();

							File baseDir = new File(
									sdCardDir.getAbsolutePath() + File.separator
											+ ".iapppay");
							File file = new File(
									sdCardDir.getAbsolutePath() + File.separator
											+ ".iapppay" + File.separator
											+ ".terminal");
							if (!baseDir.exists()) {
								// mkdir creates only the last directory level. If that fails,
								// createNewFile throws, and the error is only logged.
								baseDir.mkdir();
								file.createNewFile();
							} else {
								if (!file.exists())
									file.createNewFile();
							}
							// 写入文件内容
							fos = new FileOutputStream(file);
							fos.write(cxt.getBytes());
							fos.close();
						} catch (Exception e) {
							LogUtil.error(e.getLocalizedMessage());
						} finally {
							if (fos != null) {
								try {
									fos.close();
								} catch (Exception e) {
									LogUtil.error(e.getLocalizedMessage());
								}
							}
						}
					}
				} else {
					String cxt = object.toString();
					Context ctx = DeviceInfo.getInstance().getContext();
					FileOutputStream fos = null;
					try {
						// Written to the app's private files directory and replacing any earlier
						// file of that name.
						fos = ctx.openFileOutput(".terminal",
								Context.MODE_PRIVATE);
						fos.write(cxt.getBytes());
						fos.close();
					} catch (Exception e) {
						LogUtil.error(e.getLocalizedMessage());
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (Exception e) {
								LogUtil.error(e.getLocalizedMessage());
							}
						}
					}
				}
				LogUtil.debug("return terminal info1:" + terminlid);
				// Returned even when the write failed, since write errors are only logged.
				return terminlid;
			} catch (JSONException e1) {
				// On a JSON error, execution falls through to the parse below. Parsing the empty
				// cache throws there, which leads to the delete branch and the current id.
				e1.printStackTrace();
			}
		}

		try {
			String b_mac = "";
			String b_androidid = "";
			String b_imei = "";
			String b_terminlid = "";
			// getString throws JSONException for a missing key, so a file lacking any of the four
			// fields is treated as corrupt.
			JSONObject obj = new JSONObject(cache);
			b_mac = obj.getString("mac");
			b_androidid = obj.getString("androidid");
			b_imei = obj.getString("imei");
			b_terminlid = obj.getString("terminlid");

			// 比较文件内容
			if (b_mac.equals(mac) && b_androidid.equals(androidid)
					&& b_imei.equals(imei) && b_terminlid.equals(terminlid)) {
				// 都相同
			} else {
				// 文件内容不同,返回缓存的终端号
				if (!reported) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("mac", mac);
					map.put("androidid", androidid);
					map.put("imei", imei);
					map.put("terminlid", terminlid);
					map.put("old_mac", b_mac);
					map.put("old_androidid", b_androidid);
					map.put("old_imei", b_imei);
					map.put("old_terminlid", b_terminlid);
					reported = true;
				}
				LogUtil.debug("return terminal info2:" + b_terminlid);
				return b_terminlid;
			}
		} catch (JSONException e) {
			// 删除文件
			if (sdcardUsed) {
				try {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						File sdCardDir = Environment
								.getExternalStorageDirectory();
						File file = new File(
								sdCardDir.getAbsolutePath() + File.separator
										+ ".iapppay" + File.separator
										+ ".terminal");
						if (file.exists())
							file.delete();
					}
				} catch (Exception e1) {
					LogUtil.error(e1.getLocalizedMessage());
				}
			} else {
				Context ctx = DeviceInfo.getInstance().getContext();
				try {
					File file = ctx.getFileStreamPath(".terminal");
					if (file != null && file.exists())
						file.delete();
				} catch (Exception e1) {
					LogUtil.error(e1.getLocalizedMessage());
				}
			}
			e.printStackTrace();
		}
		// Reached when all four saved values match, when they did not parse, or when the JSON
		// build failed.
		LogUtil.debug("return terminal info3:" + terminlid);
		return terminlid;

	}

	/**
	 * Reads a whole app-private file into a string in the platform default charset. The buffer is
	 * sized from available(), or 1024 bytes when that is 0. A missing file makes openFileInput
	 * throw, which is logged, and the method returns null.
	 */
	private static String readFile(Context context, String filename) {

		FileInputStream in = null;
		try {
			in = context.openFileInput(filename);
			if (in != null) {
				ByteArrayOutputStream dataOut = new ByteArrayOutputStream();
				byte[] buffer = new byte[in.available() == 0 ? 1024 : in
						.available()];
				int len = 0;
				while ((len = in.read(buffer)) != -1) {
					dataOut.write(buffer, 0, len);
				}
				dataOut.close();
				in.close();
				return dataOut.toString();
			}
		} catch (Exception e) {
			LogUtil.error(e.getLocalizedMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					LogUtil.error(e.getLocalizedMessage());
				}
			}
		}
		return null;
	}

	/**
	 * Returns null when external storage is not mounted, when the file is missing, or on error.
	 * Non-blank lines are joined with no separator, which suits the single-line JSON written
	 * above. A file holding only blank lines gives "".
	 */
	private static String readExternalFile(String filename) {

		FileInputStream in = null;
		try {
			String status = Environment.getExternalStorageState();
			if (!status.equals(Environment.MEDIA_MOUNTED)) {
				return null;
			}
			String res = "";
			File sdCardDir = Environment.getExternalStorageDirectory();

			File file = new File(sdCardDir.getAbsolutePath() + File.separator
					+ ".iapppay" + File.separator + filename);
			if (file.exists()) {
				in = new FileInputStream(file);
				// 下面转化成字符串
				InputStreamReader inputStreamReader = new InputStreamReader(in);
				BufferedReader reader = new BufferedReader(inputStreamReader);

				String line;
				// 分行读取
				while ((line = reader.readLine()) != null) {
					if (line.trim().length() > 0)
						res += line;
				}
				in.close();
			} else {
				res = null;
			}
			return res;
		} catch (Exception e) {
			LogUtil.error(e.getLocalizedMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					LogUtil.error(e.getLocalizedMessage());
				}
			}
		}
		return null;
	}
}
