package com.taltevo.android.core;

import android.os.StatFs;

import java.io.File;

public final class StorageInfo2 {
	private File file;
	private long freeBytes;
	private long totalBytes;

	public static StorageInfo2 forPath(File base) {
		StorageInfo2 info = new StorageInfo2();
		info.file = base;
		try {
			StatFs stats = new StatFs(base.getAbsolutePath());
			long blockSize = stats.getBlockSize();
			long totalBlocks = stats.getBlockCount();
			long availableBlocks = stats.getAvailableBlocks();
			info.totalBytes = totalBlocks * blockSize;
			info.freeBytes = availableBlocks * blockSize;
		} catch (Exception e) {
			info.freeBytes = 0;
			info.totalBytes = 0;
		}
		return info;
	}

	public long getFreeBytes() {
		return freeBytes;
	}

	@Override
	public String toString() {
		return String.format("[%s : %d / %d]",
				file == null ? "NULL" : file.getAbsolutePath(), freeBytes,
				totalBytes);
	}
}
