/*
 * Wraps the Universal Image Loader singleton and configures it once. initImageLoader builds the
 * cache and thread settings and passes them to init on the instance that getImageLoader returns.
 * Callers should run initImageLoader before getImageLoader is used to load images.
 */
package com.dratelor.commons;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ImageLoadProxy {
	private final static int MAX_MEMORY_CACHE = 5 * 1024 * 1024; // 内存缓存最大长度
	private final static int MAX_DISK_CACHE = 50 * 1024 * 1024; // 磁盘缓存最大长度
	private static ImageLoader imageLoader;
	private static boolean isShowLog = false;

	public static ImageLoader getImageLoader() {
		if (imageLoader == null) {
			// The lock only guards the assignment. ImageLoader.getInstance already returns a
			// single shared instance.
			synchronized (ImageLoadProxy.class) {
				imageLoader = ImageLoader.getInstance();
			}
		}
		return imageLoader;
	}

	public static void initImageLoader(Context context) {
		int memClass = (int) Runtime.getRuntime().maxMemory();
		// Uses an eighth of the heap, capped at 5 MB. Example: a 256 MB heap gives 32 MB, capped
		// to 5 MB, while a 32 MB heap gives 4 MB.
		int memoryCache = Math.min(memClass / 8, MAX_MEMORY_CACHE);

		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				context);
		builder.memoryCacheExtraOptions(248, 680);
		builder.threadPriority(Thread.NORM_PRIORITY - 2); // 设置线程的优先级
		// 同一图片在内存中只缓存一种尺寸
		builder.denyCacheImageMultipleSizesInMemory();
		builder.diskCacheFileNameGenerator(new Md5FileNameGenerator()); // 通用url转换
		// With LIFO, the most recently requested images load first.
		builder.tasksProcessingOrder(QueueProcessingType.LIFO);

		builder.diskCacheSize(MAX_DISK_CACHE); // 最大磁盘缓存
		builder.memoryCacheSize(memoryCache); // 内存最大缓存
		// The memory cache object gets the same byte limit as memoryCacheSize.
		builder.memoryCache(new LruMemoryCache(memoryCache)); // 内存图片大小缓存
		ImageLoadProxy.getImageLoader().init(builder.build());
	}

}
