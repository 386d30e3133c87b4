/*
 * Lazily created singleton that loads and rewrites a Properties file in the app's private storage.
 * get reads the file afresh on every call. remove reads the file, drops the given keys and writes
 * the whole set back. Both are synchronized on the instance, so a remove can't interleave with
 * another get or remove.
 */
package com.dratelor.set;

import android.content.Context;

import com.dratelor.commons.MyLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 应用配置项，保存在应用私有目录 config/config 的 Properties 文件中
 */
public class AppConfig {

	private static final String TAG = "AppConfig";
	private static final String APP_CONFIG = "config";

	private static AppConfig appConfig;

	private Context mContext;

	private AppConfig(Context context) {
		// Holds the application context, so the static instance doesn't keep alive whichever
		// activity first asked for it.
		mContext = context.getApplicationContext();
	}

	public static synchronized AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new AppConfig(context);
		}
		return appConfig;
	}

	private File getConfigFile() {
		// getDir creates the private folder if needed, so only the file itself can be missing.
		File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
		return new File(dirConf, APP_CONFIG);
	}

	/**
	 * 读取全部配置项；文件不存在时为空
	 */
	public synchronized Properties get() {
		Properties props = new Properties();
		File file = getConfigFile();
		if (!file.exists()) {
			return props;
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			props.load(fis);
		} catch (IOException e) {
			// A read error is logged and the returned set may be empty.
			MyLog.e(TAG, "load config failed: " + e.getMessage());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return props;
	}

	/**
	 * 删除配置项并写回文件
	 */
	public synchronized void remove(String... key) {
		Properties props = get();
		for (String k : key) {
			props.remove(k);
		}
		FileOutputStream fos = null;
		try {
			// Rewrites the file even when none of the keys were present.
			fos = new FileOutputStream(getConfigFile());
			props.store(fos, null);
		} catch (IOException e) {
			MyLog.e(TAG, "save config failed: " + e.getMessage());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
