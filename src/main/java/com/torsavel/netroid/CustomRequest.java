/*
 * Wraps a Netroid string request for GET or POST and reports each outcome to a ResultListener, as
 * (true, body) on success or (false, fixed text) on error or cancel. The POST constructor writes a
 * timestamp, a two-round MD5 signature, the app key, the app version and empty user fields into
 * the caller's map, and getParams returns that map as the form body. Both constructors force an
 * update, set a ten-minute cache expiry and a 5-second, 20-retry policy. Each listener's onRetry
 * cancels requests tagged REQUESTS_TAG once retries or elapsed time pass its own limits.
 */
package com.torsavel.netroid;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.duowan.mobile.netroid.AuthFailureError;
import com.duowan.mobile.netroid.DefaultRetryPolicy;
import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.NetworkResponse;
import com.duowan.mobile.netroid.Response;
import com.duowan.mobile.netroid.request.StringRequest;
import com.torsavel.MyApplication;
import com.torsavel.Tools.Tools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CustomRequest extends StringRequest {

	/**
	 * Tag given to cancelAll in onRetry; only queued requests carrying this exact tag are
	 * cancelled by it.
	 */
	final static String REQUESTS_TAG = "CustomRequest";
	/**
	 * Set only by the POST constructor, so it stays null for GET requests.
	 */
	private Map<String, String> mParams;
	MyApplication myApp;

	/**
	 * Get
	 * 
	 * @param context
	 * @param url
	 * @param resultListener
	 */
	public CustomRequest(Context context, String url,
			final ResultListener resultListener) {
		super(Method.GET, url, new Listener<String>() {

			// Taken from elapsedRealtime in onPreExecute, so the elapsed time measured in onRetry
			// is not affected by wall-clock changes.
			long startTimeMs;
			int retryCount;

			@Override
			public void onPreExecute() {
				super.onPreExecute();
				startTimeMs = SystemClock.elapsedRealtime();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(String response) {
				Log.e("请求成功", "请求成功");
				// The raw body string is passed through unchanged; any JSON parsing is left to the
				// listener.
				resultListener.onResult(true, response);
			}

			@Override
			public void onError(NetroidError error) {
				super.onError(error);
				Log.e("请求失败", "请求失败");
				// The NetroidError's details are not forwarded; the listener only receives this
				// fixed text.
				resultListener.onResult(false, "请求失败");
			}

			@Override
			public void onCancel() {
				super.onCancel();
				Log.e("请求取消", "请求取消");
				// Cancellation, including the one triggered from onRetry, reaches the listener as
				// a failure with a different text from an error.
				resultListener.onResult(false, "请求取消");
			}

			@Override
			public void onNetworking() {
				super.onNetworking();
			}

			@Override
			public void onUsedCache() {
				super.onUsedCache();
			}

			@Override
			public void onProgressChange(long fileSize, long downloadedSize) {
				super.onProgressChange(fileSize, downloadedSize);
			}

			@Override
			public void onRetry() {
				super.onRetry();
				long executedTime = SystemClock.elapsedRealtime()
						- startTimeMs;
				// retryCount is pre-incremented, so retries one to five pass and the sixth
				// cancels; with 5-second timeouts this is reached well before the 20 retries the
				// policy allows, unless 30 000 ms of elapsed time is passed first.
				if (++retryCount > 5 || executedTime > 30 * 1000) {
					Log.e("retryCount : ", retryCount + "");
					Log.e("executedTime : ", executedTime + "");
					Netroid.getRequestQueue().cancelAll(REQUESTS_TAG);
				}
			}
		});
		Log.e("get请求地址:", url);
		setForceUpdate(true);
		// A ten-minute expiry is set for the cache entry of this response.
		setCacheExpireTime(TimeUnit.MINUTES, 10);
		/**
		 * 设置重试策略 maxNumRetries为最大尝试次数 这里设了个timeout为5秒 最大尝试次数为20次
		 */
		setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 20, 1f));

	}

	/**
	 * Post
	 * 
	 * @param url
	 * @param params
	 * @param resultListener
	 */
	public CustomRequest(MyApplication myApps, Context context, String url,
			Map<String, String> params, final ResultListener resultListener) {
		// Same callback logic as the GET listener, with its own retry counter and start time.
		super(Method.POST, url, new Listener<String>() {

			long startTimeMs;
			int retryCount;

			@Override
			public void onSuccess(String response) {
				Log.e("请求成功", "请求成功");
				resultListener.onResult(true, response);
			}

			@Override
			public void onPreExecute() {
				super.onPreExecute();
				startTimeMs = SystemClock.elapsedRealtime();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onError(NetroidError error) {
				super.onError(error);
				Log.e("请求失败", "请求失败");
				resultListener.onResult(false, "请求失败");
			}

			@Override
			public void onCancel() {
				super.onCancel();
				Log.e("请求取消", "请求取消");
				resultListener.onResult(false, "请求取消");
			}

			@Override
			public void onNetworking() {
				super.onNetworking();
			}

			@Override
			public void onUsedCache() {
				super.onUsedCache();
			}

			@Override
			public void onProgressChange(long fileSize, long downloadedSize) {
				super.onProgressChange(fileSize, downloadedSize);
			}

			@Override
			public void onRetry() {
				super.onRetry();
				long executedTime = SystemClock.elapsedRealtime()
						- startTimeMs;
				if (++retryCount > 5 || executedTime > 30 * 1000) {
					Log.e("retryCount : ", retryCount + "");
					Log.e("executedTime : ", executedTime + "");
					Netroid.getRequestQueue().cancelAll(REQUESTS_TAG);
				}
			}
		});
		myApp = myApps;
		// The caller's map is stored and then written to, so it must be non-null and mutable;
		// reusing it for another request overwrites these keys.
		this.mParams = params;
		// Seconds, not milliseconds: a clock reading of 1 234 567 ms gives ts "1234".
		long time = System.currentTimeMillis()/1000;
		this.mParams.put("ts", String.valueOf(time));
		// The signature is the MD5 hex of the secret plus the seconds value, hashed again after
		// appending the key, then uppercased; it uses the same time value as ts.
		this.mParams.put("signa", encryption(encryption(String.valueOf("YOUR_APP_SECRET"+time)) + "YOUR_APP_KEY").toUpperCase());
		this.mParams.put("appkey", "YOUR_APP_KEY");
		this.mParams.put("appversion", Tools.getAppVersionName(context));
		this.mParams.put("uid", "");
		this.mParams.put("oauth_token", "");
		Log.e("Post请求地址:", url);
		setForceUpdate(true);
		setCacheExpireTime(TimeUnit.MINUTES, 10);
		/**
		 * 设置重试策略 maxNumRetries为最大尝试次数 这里设了个timeout为5秒 最大尝试次数为20次
		 */
		setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 20, 1f));

	}

	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		// Returns null for requests built with the GET constructor.
		return mParams;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		Log.e("1111111111111111111", "11111111111111");

		String parsed;
		try {
			// Decodes with the charset from the response; if that charset is unsupported, the
			// platform default charset is used instead.
			parsed = new String(response.data, response.charset);
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		if (parsed == null) {
			return Response.error(new NetroidError("请求失败！"));
		}
		Log.e("请求结果:", parsed);
		return Response.success(parsed, response);
	}

	/***
	 * 加密
	 * 
	 * @param plainText
	 * @return
	 */
	public static String encryption(String plainText) {
		// Stays empty if MD5 is unavailable, so callers get "" rather than an exception.
		String re_md5 = new String();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the digest of non-ASCII text depends
			// on it.
			md.update(plainText.getBytes());
			byte b[] = md.digest();

			int i;

			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				// Java bytes are signed, so -1 becomes 255 and prints "ff"; values below 16 get a
				// leading zero, for example 10 gives "0a", which keeps 16 bytes at 32 hex
				// characters.
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}

			re_md5 = buf.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return re_md5;
	}
}
