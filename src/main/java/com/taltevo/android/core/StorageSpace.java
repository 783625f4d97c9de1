/*
 * Takes a one-time StatFs snapshot of the free and total bytes of the file system holding a path;
 * any failure leaves both at zero.
 */
package com.taltevo.android.core;

import android.os.StatFs;

import java.io.File;

public final class StorageSpace {
	private File file;
	private long freeBytes;
	private long totalBytes;

	public static StorageSpace forPath(File base) {
		StorageSpace info = new StorageSpace();
		info.file = base;
		try {
			StatFs stats = new StatFs(base.getAbsolutePath());
			long blockSize = stats.getBlockSize();
			long totalBlocks = stats.getBlockCount();
			long availableBlocks = stats.getAvailableBlocks();
			// Block counts times block size give bytes; for example, 1000 blocks of 4096 bytes is
			// 4,096,000.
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
