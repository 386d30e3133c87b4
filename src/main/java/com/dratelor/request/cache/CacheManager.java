/*
 * Stores string results by key in a 64-entry LRU memory cache, backed by one file per key in a
 * folder chosen from the LAST_LOGIN_USER_ID setting. Reads check memory first and fill it from
 * disk on a miss; writes go to both. The single instance picks its folder when it is created, and
 * toggleAccountDiskCache switches the folder later. Every public method is synchronized on the
 * instance, so the folder cannot change in the middle of a read or write.
 */
package com.dratelor.request.cache;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.dratelor.commons.MyLog;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.consts.AppConsts;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Cache of request results by request name: a memory cache plus one disk folder per account
 * (the LAST_LOGIN_USER_ID setting), so one account never reads another's cached data.
 */
public class CacheManager {

	private static final String TAG = "CacheManager";

	private static final CacheManager INSTANCE = new CacheManager();

	/**
	 * The default entry size is 1, so at most 64 results stay in memory.
	 */
	private final LruCache<String, String> mMemoryCache = new LruCache<String, String>(64);

	private File mDiskCacheDir;

	private CacheManager() {
		toggleAccountDiskCache();
	}

	public static CacheManager getInstance() {
		return INSTANCE;
	}

	/**
	 * 取缓存，没有时返回null
	 */
	public synchronized String getCacheData(String key) {
		String data = mMemoryCache.get(key);
		if (data != null) {
			return data;
		}
		File file = getCacheFile(key);
		if (!file.exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] buf = new byte[(int) file.length()];
			int off = 0;
			// Reads in a loop because one read may return fewer bytes than asked. If the file ends
			// early, only the bytes actually read are decoded.
			while (off < buf.length) {
				int len = in.read(buf, off, buf.length - off);
				if (len < 0) {
					break;
				}
				off += len;
			}
			data = new String(buf, 0, off, "UTF-8");
			mMemoryCache.put(key, data);
			return data;
		} catch (IOException e) {
			MyLog.e(TAG, "read cache " + key + " failed: " + e.getMessage());
			return null;
		} finally {
			close(in);
		}
	}

	public synchronized void setCacheData(String key, String data) {
		// A null value removes the key from memory and disk instead of storing it.
		if (data == null) {
			removeCache(key);
			return;
		}
		mMemoryCache.put(key, data);
		FileOutputStream out = null;
		try {
			// Creates the account folder on first write, since toggleAccountDiskCache only sets
			// the path. A failed write is logged, but the memory copy stays.
			mDiskCacheDir.mkdirs();
			out = new FileOutputStream(getCacheFile(key));
			out.write(data.getBytes("UTF-8"));
		} catch (IOException e) {
			MyLog.e(TAG, "write cache " + key + " failed: " + e.getMessage());
		} finally {
			close(out);
		}
	}

	public synchronized void removeCache(String key) {
		mMemoryCache.remove(key);
		getCacheFile(key).delete();
	}

	public synchronized void deleteMemoryCache() {
		mMemoryCache.evictAll();
	}

	/**
	 * 切换到当前账号(LAST_LOGIN_USER_ID)的磁盘缓存目录
	 */
	public synchronized void toggleAccountDiskCache() {
		// Only the disk folder changes here; results already in memory stay until
		// deleteMemoryCache or removeCache. A missing or empty id maps to the folder guest.
		String userId = MySharedPreference.getString("LAST_LOGIN_USER_ID");
		mDiskCacheDir = new File(AppConsts.CACHE_PATH + "request_cache" + File.separator
				+ (TextUtils.isEmpty(userId) ? "guest" : userId));
	}

	private File getCacheFile(String key) {
		return new File(mDiskCacheDir, md5(key));
	}

	private static String md5(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			// The file name is the key's MD5 as 32 lowercase hex digits; %032x keeps leading
			// zeros, so a digest starting with byte 0x0a gives a name starting with 0a.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException | IOException e) {
			// Falls back to the decimal hashCode of the key if MD5 or UTF-8 is unavailable.
			return String.valueOf(key.hashCode());
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
