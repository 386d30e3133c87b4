/*
 * Empties a folder by recursion, keeping the folder itself; used on the app's internal cache
 * folder.
 */
package com.dratelor.set;

import android.content.Context;

import java.io.File;

/**
 * 清除应用缓存
 */
public class DataCleanManager {

	/**
	 * 清除本应用内部缓存(/data/data/包名/cache)
	 */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	/**
	 * 删除目录下的文件(含子目录内容)，目录本身保留；目录为 null 或不存在时不处理
	 */
	public static void deleteFilesByDirectory(File directory) {
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File item : files) {
			if (item.isDirectory()) {
				// Children are emptied first because File.delete removes a folder only when it is
				// empty. Failed deletes are ignored.
				deleteFilesByDirectory(item);
			}
			item.delete();
		}
	}
}
