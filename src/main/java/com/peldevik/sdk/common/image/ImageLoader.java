/*
 * Loads an image by URL from three sources in order: the soft-reference memory cache, then the
 * MD5-named disk files, then the network through ImageDownloader. The downloader shares the same
 * two caches and fills them on success. Cache hits call the callback synchronously before load
 * returns, while a download reports later.
 */
package com.peldevik.sdk.common.image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片加载类
 */
public class ImageLoader {

	private MemoryImageCache memoryCache = new MemoryImageCache();
	private DiskImageCache diskCache = new DiskImageCache();

	private ImageDownloader downloader = new ImageDownloader(diskCache, memoryCache);

	/**
	 * 加载结果
	 */
	public static enum LoadResult {
		/** 下载成功 */
		DOWNLOAD_SUCCESS, 
		/** 下载失败 */
		DOWNLOAD_FAIL, 
		/** 下载被取消 */
		DOWNLOAD_CANCEL,
	}

	/**
	 * 加载回调
	 */
	public static interface LoadCallback {
		public void onLoaded(LoadResult loadResult, Bitmap bitmap);
	}

	/**
	 * 图片加载入口
	 */
	public void load(Context appActivity, String url, LoadCallback callback) {

		Bitmap bmp = memoryCache.getBitmap(url);
		if (bmp != null) {
			System.out.println("从内存中加载");
			callback.onLoaded(LoadResult.DOWNLOAD_SUCCESS, bmp);
		} else { // 如果内存里面不存在
			bmp = diskCache.readBitmap(appActivity, url);
			if (bmp != null) {
				System.out.println("从本地加载");
				// Promotes a disk hit into memory so the next load skips the file read.
				memoryCache.putBitmap(url,bmp);
				callback.onLoaded(LoadResult.DOWNLOAD_SUCCESS, bmp);
			} else {
				downloader.download(appActivity.getApplicationContext(), url, callback);
				System.out.println("从网络加载");
			}
		}
	}

}
