/*
 * Maps URLs to soft references of bitmaps, so the garbage collector may drop images under memory
 * pressure; the map is created on the first put.
 */
package com.peldevik.sdk.common.image;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 软缓存，在内存里面放的cache
 */
public class MemoryImageCache {

	private HashMap<String, SoftReference<Bitmap>> softCache;

	public Bitmap getBitmap(String url) {

		if (softCache != null && softCache.containsKey(url)) {
			SoftReference<Bitmap> bmpRef = softCache.get(url);
			// Returns null both for unknown URLs and for entries the collector has cleared;
			// cleared entries stay in the map.
			return bmpRef.get();
		} else {

			return null;
		}

	}

	public void putBitmap(String url,Bitmap bitmap) {
		
		if (softCache == null) {
			softCache = new HashMap<String, SoftReference<Bitmap>>();
		}

		SoftReference<Bitmap> sr = new SoftReference<Bitmap>(bitmap);
		softCache.put(url, sr);
	}
}
