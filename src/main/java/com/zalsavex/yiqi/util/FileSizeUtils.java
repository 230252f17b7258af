/*
 * Sums file lengths, recursing through folders, then divides by 1024 once per step above bytes.
 */
package com.zalsavex.yiqi.util;

import java.io.File;

/**
 * Size of a file or folder in a unit: 1 B, 2 KB, 3 MB, 4 GB.
 */
public class FileSizeUtils {

	public static final int SIZETYPE_B = 1;
	public static final int SIZETYPE_KB = 2;
	public static final int SIZETYPE_MB = 3;
	public static final int SIZETYPE_GB = 4;

	public static double getFileOrFilesSize(String filePath, int sizeType) {
		long size = getSize(new File(filePath));
		// For example, sizeType 3 (MB) divides by 1024², so 3145728 bytes gives 3.0.
		return size / Math.pow(1024, sizeType - 1);
	}

	private static long getSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		// listFiles gives null for an unreadable folder, which then counts as 0 bytes.
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}
}
