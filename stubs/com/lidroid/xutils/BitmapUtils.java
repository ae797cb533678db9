/*
 * Stand-in for xUtils' BitmapUtils (com.lidroid.xutils), which no registry serves.
 * Only the members the app calls; the loading is handed on to Universal Image Loader.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

public class BitmapUtils {

	private final ImageLoader loader = ImageLoader.getInstance();
	private final DisplayImageOptions.Builder options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);

	public BitmapUtils(Context context) {
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public BitmapUtils configDiskCacheEnabled(boolean enabled) {
		options.cacheOnDisk(enabled);
		return this;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		options.showImageOnLoading(resId);
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		options.showImageOnFail(resId).showImageForEmptyUri(resId);
		return this;
	}

	public <T extends View> void display(final T container, String uri) {
		// xUtils also takes plain file paths and "assets/..." names
		if (uri != null && uri.startsWith("/")) {
			uri = "file://" + uri;
		} else if (uri != null && uri.startsWith("assets/")) {
			uri = "assets://" + uri.substring("assets/".length());
		}
		if (container instanceof ImageView) {
			loader.displayImage(uri, (ImageView) container, options.build());
			return;
		}
		loader.loadImage(uri, options.build(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				container.setBackgroundDrawable(new BitmapDrawable(container.getResources(), bitmap));
			}
		});
	}

	public void clearCache() {
		loader.clearMemoryCache();
		loader.clearDiskCache();
	}

	public void clearCache(String uri) {
		MemoryCacheUtils.removeFromCache(uri, loader.getMemoryCache());
		DiskCacheUtils.removeFromCache(uri, loader.getDiskCache());
	}
}
