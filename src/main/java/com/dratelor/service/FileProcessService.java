/*
 * IntentService that, on each start, walks six log and download folders on its worker thread and
 * deletes files last modified more than seven days ago, then logs how many it removed. It recurses
 * into subfolders but never deletes a folder itself.
 */
package com.dratelor.service;

import android.app.IntentService;
import android.content.Intent;

import com.dratelor.commons.MyLog;
import com.dratelor.consts.AppConsts;

import java.io.File;

/**
 * 文件整理服务: 登录页在有存储权限时启动, 删掉日志目录和下载目录中超过7天的旧文件, 做完自行结束
 */
public class FileProcessService extends IntentService {

	private static final String TAG = "FileProcessService";
	/**
	 * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms; the L suffix makes the product a long.
	 */
	private static final long KEEP_TIME = 7L * 24 * 60 * 60 * 1000;

	public FileProcessService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String[] paths = {AppConsts.LOG_PATH, AppConsts.LOG_ACCOUNT_PATH,
				AppConsts.LOG_CLOUD_PATH, AppConsts.LOG_PUSH_PATH,
				AppConsts.MTA_NATIVE_PATH, AppConsts.DOWNLOAD};
		long deadline = System.currentTimeMillis() - KEEP_TIME;
		int count = 0;
		for (String path : paths) {
			count += deleteOldFiles(new File(path), deadline);
		}
		MyLog.v(TAG, "old files deleted: " + count);
	}

	private int deleteOldFiles(File dir, long deadline) {
		File[] files = dir.listFiles();
		// listFiles returns null when the folder is missing or unreadable; that case counts as
		// zero deletions.
		if (files == null) {
			return 0;
		}
		int count = 0;
		for (File file : files) {
			if (file.isDirectory()) {
				count += deleteOldFiles(file, deadline);
			} else if (file.lastModified() < deadline && file.delete()) {
				count++;
			}
		}
		return count;
	}
}
