/*
 * Singleton in-memory LRU cache of thumbnails of local image and video files, sized to an eighth
 * of the heap and counted in bytes. getBitmap answers from the cache first and decodes only on a
 * miss, and removeCacheBitmap drops every entry of one file.
 */
package com.dratelor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.LruCache;

import java.io.File;

/**
 * 本地图片/视频缩略图的内存缓存
 */
public class BitmapCache {
	// 缩略图最长边
	private static final int THUMB_SIZE = 320;

	private static BitmapCache instance;

	private LruCache<String, Bitmap> cache;

	private BitmapCache() {
		// The limit is in bytes, matching sizeOf, which weighs each bitmap by its byte count.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public static synchronized BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	/**
	 * @param path 文件路径
	 * @param type "video" 取视频缩略图，其它按图片解码
	 * @param key 同一文件的附加缓存键，没有时为 ""
	 * @return 缩略图，文件不存在或解码失败时为 null
	 */
	public Bitmap getBitmap(String path, String type, String key) {
		// The key joins path, type and extra key with "|" so the same file can be cached once per
		// type and key.
		String cacheKey = path + "|" + type + "|" + key;
		Bitmap bitmap = cache.get(cacheKey);
		if (bitmap != null) {
			return bitmap;
		}
		if (path == null || !new File(path).exists()) {
			return null;
		}
		if ("video".equals(type)) {
			bitmap = ThumbnailUtils.createVideoThumbnail(path,
					MediaStore.Images.Thumbnails.MINI_KIND);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			// Halves the size while the halved side would still be at least 320; a 4000x3000 image
			// ends at sample 8, decoding to 500x375.
			while (options.outWidth / (sample * 2) >= THUMB_SIZE
					|| options.outHeight / (sample * 2) >= THUMB_SIZE) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			bitmap = BitmapFactory.decodeFile(path, options);
		}
		if (bitmap != null) {
			cache.put(cacheKey, bitmap);
		}
		return bitmap;
	}

	/**
	 * 去掉该文件的所有缓存(文件内容变了)
	 */
	public void removeCacheBitmap(String path) {
		// Iterates over a snapshot so entries can be removed during the loop; the "|" suffix keeps
		// "/a/b" from matching "/a/bc".
		for (String cacheKey : cache.snapshot().keySet()) {
			if (cacheKey.startsWith(path + "|")) {
				cache.remove(cacheKey);
			}
		}
	}

	public void clearCache() {
		cache.evictAll();
	}
}
