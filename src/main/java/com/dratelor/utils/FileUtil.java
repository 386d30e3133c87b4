/*
 * Deletes a file, or a directory tree depth-first, and throws an IOException naming the first
 * entry that fails to delete.
 */
package com.dratelor.utils;

import java.io.File;
import java.io.IOException;

/**
 * 文件删除
 */
public class FileUtil {

	/**
	 * 删除文件或目录(连同内容)，删除失败时抛出IOException
	 */
	public static void delete(File file) throws IOException {
		// Children go first because a directory can only be deleted once it is empty.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		}
		if (!file.delete()) {
			throw new IOException("delete failed: " + file.getPath());
		}
	}
}
