/*
 * Takes a snapshot of the total and available bytes on the filesystem holding a path, using StatFs
 * block counts times the block size.
 */
package com.taltevo.android.core;

import android.os.StatFs;

import java.io.File;

public final class StorageInfo {
   private File file;
   private long totalBytes;
   private long freeBytes;

   public static StorageInfo ofPath(File path) {
      StorageInfo info = new StorageInfo();
      info.file = path;
      try {
         StatFs fs = new StatFs(path.getAbsolutePath());
         long blockSize = fs.getBlockSize();
         long totalBlocks = fs.getBlockCount();
         long freeBlocks = fs.getAvailableBlocks();
         // Both factors are long, so 1,000,000 blocks of 4096 bytes gives 4,096,000,000 with no
         // int overflow.
         info.totalBytes = (totalBlocks * blockSize);
         info.freeBytes = (freeBlocks * blockSize);
      } catch (Exception e) {
         // Any StatFs failure, such as a path that does not exist, reports zero for both sizes.
         info.freeBytes = 0;
         info.totalBytes = 0;
      }
      return info;
   }

   public final long getFreeBytes() {
      return this.freeBytes;
   }

   @Override
   public final String toString() {
      return String.format("[%s : %d / %d]", (this.file == null ? "NULL" : this.file.getAbsolutePath()), this.freeBytes, this.totalBytes);
   }
}
