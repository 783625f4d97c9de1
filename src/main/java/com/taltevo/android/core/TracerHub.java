/*
 * Picks a log directory once, when the class loads, and routes trace calls to a console sink and
 * to the logcat tracer. The static block prefers external storage when it has more than
 * sizeThreshold free bytes and otherwise falls back to the app's files directory. When no storage
 * has room, the directory is left null. Both TraceFile objects get that same directory. trace
 * reads the volatile switches on every call, so any thread can flip them.
 */
package com.taltevo.android.core;

import android.os.Environment;

import java.io.File;

public class TracerHub {
	public static boolean useExternalStorage = false;
	public static int maxFileSize = 8 * 1024 * 1024;
	/**
	 * 16 MiB. A volume must have strictly more free bytes than this to be chosen.
	 */
	public static long sizeThreshold = 16 * 1024 * 1024;
	public static String logDir = "iapppay" + File.separator + "logs";
	protected BaseTracer sink;
	protected static final TraceFile tracer;
	protected static final TraceFile uiTracer;
	static {
		File basedir = null;
		String dirPath = logDir + File.separator
				+ ServiceLocator.getPackageName();
		StorageInfo externalStorage = StatisticsBase.getExternalStorageInfo();
		StorageInfo infoInternalStorage = StatisticsBase
				.getInternalStorageInfo();
		boolean isSdcardPrior = false;// 是否必须使用外部存储器
		boolean hasSpace = true;// 是否有剩余空间足够的存储器
		//判断是否有可用外部存储器
		if (externalStorage != null) {

			if (externalStorage.getFreeBytes() > sizeThreshold) {
				isSdcardPrior = true;
				useExternalStorage = true;
			} else if (infoInternalStorage != null
					&& infoInternalStorage.getFreeBytes() > sizeThreshold) {
				isSdcardPrior = false;
				useExternalStorage = false;
			} else {
				hasSpace = false;
			}
		}
		else if (infoInternalStorage != null) {
			if (infoInternalStorage.getFreeBytes() > sizeThreshold) {
				isSdcardPrior = false;
				useExternalStorage = false;
			} else {
				hasSpace = false;
			}
		}

		// 空间不足时不设置日志目录
		if (hasSpace) {
			if (isSdcardPrior) {
				basedir = new File(Environment.getExternalStorageDirectory(),
						dirPath);
			} else {
				basedir = new File(ServiceLocator.getFilesDir(), dirPath);
			}
		}

		uiTracer = new TraceFile(basedir, "IAPP.ui.File.Tracer", ".ui.iapplog");
		tracer = new TraceFile(basedir, "IAPP.File.Tracer", ".iapplog");
	}

	private static TracerHub instance = null;

	public static void setInstance(TracerHub newInstance) {
		instance = newInstance;
	}

	private volatile boolean enabled = true;
	private volatile boolean consoleEnabled = true;
	private volatile boolean fileEnabled = true;

	/**
	 * Nothing happens while enabled is false. The sink gets the event only once it has been set,
	 * and each target reads its own timestamp.
	 */
	public final void trace(String tag, String transaction) {
		if (!enabled)
			return;

		if (consoleEnabled && sink != null) {
			sink.dispatch(Thread.currentThread(), System.currentTimeMillis(), tag,
					transaction);
		}
		if (fileEnabled) {
			LogcatTracer.INSTANCE.dispatch(Thread.currentThread(),
					System.currentTimeMillis(), tag, transaction);
		}
	}
}
