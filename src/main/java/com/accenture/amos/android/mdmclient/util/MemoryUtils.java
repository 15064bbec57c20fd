/*
 * Reports storage sizes in bytes for two places: the "internal" pair measures the directory from
 * Environment.getExternalStorageDirectory(), and the "external" pair measures the mount point that
 * getExternalSdCardPath reads from /system/etc/vold.fstab. Each figure is block count times block
 * size, less 73400320 per whole GB. The external methods catch any exception and return 0, which
 * externalMemoryAvailable reads as "no card".
 */
package com.accenture.amos.android.mdmclient.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class MemoryUtils {

	private static final String TAG = MemoryUtils.class.getName();

	private static final long RESERVED_BLOCK_SIZE_FOR_GB = 73400320L;
	private static final long GB = 1073741824L;

	public static boolean externalMemoryAvailable() {
		// True only when the total external size is nonzero, so a missing vold.fstab, an unmatched
		// line or a StatFs failure all give false.
		return MemoryUtils.getTotalExternalMemorySize() != 0;
	}

	public static long getAvailableInternalMemorySize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		// The block size and count are stored in long variables before multiplying, so the product
		// is computed in long and large volumes do not overflow int.
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		long result = availableBlocks * blockSize;
		// Subtracts 73400320 for each whole GB (2^30 bytes) of the byte count. For example,
		// 3500000000 holds 3 GB, so it becomes 3500000000 - 220200960 = 3279799040.
		return result - RESERVED_BLOCK_SIZE_FOR_GB * (result / GB);
	}

	public static long getTotalInternalMemorySize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		long result = totalBlocks * blockSize;
		return result - RESERVED_BLOCK_SIZE_FOR_GB * (result / GB);
	}

	public static long getAvailableExternalMemorySize() {
		long result = 0;
		try {
			StatFs stat = new StatFs(getExternalSdCardPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			long tmp = availableBlocks * blockSize;
			result = tmp - RESERVED_BLOCK_SIZE_FOR_GB * (tmp / GB);

		} catch (Exception e) {
			// The exception comes before result is assigned, so the method returns 0.
			Log.w(TAG, e.getMessage(), e);
		}
		return result;
	}

	public static long getTotalExternalMemorySize() {
		long result = 0;
		try {
			StatFs stat = new StatFs(getExternalSdCardPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			long tmp = totalBlocks * blockSize;
			result = tmp - RESERVED_BLOCK_SIZE_FOR_GB * (tmp / GB);
		} catch (Exception e) {
			Log.w(TAG, e.getMessage(), e);
		}

		return result;
	}

	private static String getExternalSdCardPath() {
		// Stays null when vold.fstab is missing or no dev_mount line names a card: StatFs then
		// throws, and the callers report size 0, that is no card.
		String path = null;
		File fileDevMountFile = new File("/system/etc/vold.fstab");
		FileReader fileReader = null;
		BufferedReader bufferedReader = null;

		try {
			fileReader = new FileReader(fileDevMountFile);
		} catch (FileNotFoundException e1) {
			Log.e(TAG, "vold.fstab file not found!", e1);
		}

		if (fileReader != null) {
			try {
				bufferedReader = new BufferedReader(fileReader);
				// The loop does not stop at the first match, so the last matching dev_mount line
				// decides the path.
				for (String str = bufferedReader.readLine(); str != null; str = bufferedReader.readLine()) {

					if (str.startsWith("dev_mount")) {
						// Splits on each single whitespace character, so "dev_mount sd /mnt/ext_sd
						// auto" gives "/mnt/ext_sd" at index 2, but a run of spaces yields empty
						// fields that shift the index.
						String[] lineElements = str.split("\\s");
						if (lineElements[2].contains("card1") || lineElements[2].contains("ext")) {
							// mount point of the external SD card, without any ":" suffix
							path = lineElements[2];
							// For example, "/mnt/ext:auto" becomes "/mnt/ext".
							if (path.contains(":"))
								path = path.substring(0, path.indexOf(':'));
						}
					}
				}
			} catch (IOException e) {
				Log.e(TAG, "Exeption during parsing vold.fstab file", e);
			}

			finally {
				try {
					if (fileReader != null) {
						fileReader.close();
					}
					if (bufferedReader != null) {
						bufferedReader.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
		return path;
	}

}
