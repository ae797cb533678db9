/*
 * Stand-in for Netroid's Request (com.duowan.mobile.netroid), which no registry serves.
 * Only the members the app's CustomRequest uses; RequestQueue runs it for real.
 */
package com.duowan.mobile.netroid;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class Request<T> {

	public interface Method {
		int GET = 0;
		int POST = 1;
	}

	private final int method;
	private final String url;
	final Listener<T> listener;
	/** 应用的请求都不设 tag，cancelAll(tag) 按它比较 */
	Object tag;
	private boolean forceUpdate;
	private long cacheExpireMs;
	private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1f);
	private volatile boolean canceled;

	public Request(int method, String url, Listener<T> listener) {
		this.method = method;
		this.url = url;
		this.listener = listener;
	}

	/** true: 不读缓存，总是请求网络 */
	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	/** 成功的结果在缓存中保留的时间 */
	public void setCacheExpireTime(TimeUnit unit, int amount) {
		this.cacheExpireMs = unit.toMillis(amount);
	}

	public void setRetryPolicy(DefaultRetryPolicy retryPolicy) {
		this.retryPolicy = retryPolicy;
	}

	public Map<String, String> getParams() throws AuthFailureError {
		return null;
	}

	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

	int getMethod() {
		return method;
	}

	String getUrl() {
		return url;
	}

	boolean isForceUpdate() {
		return forceUpdate;
	}

	long getCacheExpireMs() {
		return cacheExpireMs;
	}

	DefaultRetryPolicy getRetryPolicy() {
		return retryPolicy;
	}

	void cancel() {
		canceled = true;
	}

	boolean isCanceled() {
		return canceled;
	}

	/** POST 的表单体 (UTF-8)，没有参数时为 null */
	byte[] getBody() throws AuthFailureError {
		Map<String, String> params = getParams();
		if (params == null || params.isEmpty()) {
			return null;
		}
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
			return body.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
