/*
 * Process-wide image memory cache whose limit is a quarter of the app's memory class. For a memory
 * class of 64, the limit is 1024 * 1024 * 64 / 4 = 16,777,216. The holder class creates the
 * instance during class initialization on first getInstance, which requires Analytics.sAppContext
 * to be set by then.
 */
package com.talrinor.wepay.cache;

import android.app.ActivityManager;
import android.content.Context;

import com.talrinor.maframe.cache.ImageMemoryCache;
import com.talrinor.wepay.core.Analytics;

public final class ImageCache extends ImageMemoryCache {

	private static final class InstanceHolder {
		public static ImageCache instance = new ImageCache(getResizedCacheSize());
		
		private static int getResizedCacheSize() {
			int memClass = ((ActivityManager) Analytics.sAppContext
					.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
			return (1024 * 1024 * memClass) / 4;
		}
	}

	private ImageCache(int maxMem) {
		super(maxMem);
	}

	public static ImageCache getInstance() {
		return InstanceHolder.instance;
	}
}
