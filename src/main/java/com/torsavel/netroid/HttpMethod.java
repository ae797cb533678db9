package com.torsavel.netroid;

import android.content.Context;

import com.torsavel.MyApplication;

import java.util.Map;

/**
 * 
 * 功    能 : 请求入口
 */
public class HttpMethod {

	/**
	 * 
	 * 功  能:获取商品详情
	 * @param context
	 * @param params
	 * @param resultListener
	 * @return
	 */
	public static CustomRequest REQUEST_URL_API_YG_GOODS_INFO(MyApplication myApp,
			Context context, Map<String, String> params,
			ResultListener resultListener) {
		// This only builds the request; it is sent once the caller adds it to a request queue.
		final String URL = HttpPath.URL_API_YG_GOODS_INFO;
		CustomRequest customRequest = new CustomRequest(myApp,context, URL, params,
				resultListener);
		return customRequest;
	}
}
