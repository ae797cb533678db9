package com.torsavel.netroid;

import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.cache.DiskCache;

/**
 * 
 * 功    能 : 应用唯一的 Netroid 请求队列
 */
public class Netroid {

	private static RequestQueue mRequestQueue;

	private Netroid() {
	}

	/**
	 * 功  能:创建请求队列, 应答缓存在 diskCache
	 */
	public static void init(DiskCache diskCache) {
		mRequestQueue = new RequestQueue(diskCache);
	}

	public static RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			throw new IllegalStateException("Netroid.init() 尚未调用");
		}
		return mRequestQueue;
	}

	/**
	 * 功  能:加入请求队列
	 */
	public static <T> Request<T> add(Request<T> request) {
		return getRequestQueue().add(request);
	}

	/**
	 * 功  能:取消全部请求并停止队列
	 */
	public static void destroy() {
		if (mRequestQueue != null) {
			mRequestQueue.stop();
			mRequestQueue = null;
		}
	}
}
