/*
 * Sums file sizes by recursing through folders, and formats byte counts through CommonUtil.
 */
package com.dratelor.set;

import com.dratelor.commons.CommonUtil;

import java.io.File;

/**
 * 缓存大小统计
 */
public class CacheFileUtil {

	/**
	 * 目录(含子目录)下所有文件的字节数；目录为 null 或不存在时为 0
	 */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.exists()) {
			return 0;
		}
		if (!dir.isDirectory()) {
			// A plain file adds its own length; folders contribute only the sizes of their
			// contents.
			return dir.length();
		}
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += getDirSize(file);
			}
		}
		return size;
	}

	/**
	 * 字节数转为 B/KB/MB/GB 文字
	 */
	public static String formatFileSize(long fileSize) {
		return CommonUtil.formatFileSize(fileSize);
	}
}
