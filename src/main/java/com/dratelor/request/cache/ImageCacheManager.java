/*
 * Keeps bitmaps in a process-wide LRU memory cache limited by bytes, and saves or loads them as
 * JPEG files under a directory given on each call. The two levels are independent: disk reads
 * don't fill the memory cache, and callers add to each one themselves.
 */
package com.dratelor.request.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.dratelor.commons.MyLog;
import com.dratelor.consts.AppConsts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps kept in memory by key and on disk as dir + name + ".jpg".
 */
public class ImageCacheManager {

	private static final String TAG = "ImageCacheManager";

	private static final ImageCacheManager INSTANCE = new ImageCacheManager();

	private final LruCache<String, Bitmap> mMemoryCache;

	private ImageCacheManager() {
		// An eighth of the heap, counted in bytes.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		// For example, a 256 MB heap limit gives a 32 MB budget. Each bitmap is charged its
		// getByteCount, so a 1000x1000 ARGB_8888 bitmap costs 4,000,000 bytes.
		mMemoryCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	public static ImageCacheManager getInstance() {
		return INSTANCE;
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// Null keys and bitmaps are dropped here because LruCache rejects nulls.
		if (key != null && bitmap != null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemoryCache(String key) {
		return mMemoryCache.get(key);
	}

	public void deleteMemoryCache() {
		mMemoryCache.evictAll();
	}

	public void addBitmapToDiskCache(String dirPath, String name, Bitmap bitmap) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, name + AppConsts.IMAGE_JPG_KIND));
			// Quality 100 keeps the most detail; any alpha channel is lost because the file is
			// JPEG.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			MyLog.e(TAG, "save " + name + " failed: " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 没有缓存文件时返回null
	 */
	public Bitmap getBitmapFromDiskCache(String dirPath, String name) {
		File file = new File(dirPath, name + AppConsts.IMAGE_JPG_KIND);
		// BitmapFactory also returns null when the file exists but can't be decoded.
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}
}
