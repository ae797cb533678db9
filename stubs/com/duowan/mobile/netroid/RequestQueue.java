/*
 * Stand-in for Netroid's RequestQueue (com.duowan.mobile.netroid), which no registry serves.
 * The app reaches it through its own Netroid wrapper (create with a DiskCache, add, cancelAll, stop).
 * Each request goes over HttpURLConnection on a worker thread, retried after timeouts by its
 * DefaultRetryPolicy; the Listener's callbacks are given on the main looper.
 */
package com.duowan.mobile.netroid;

import android.os.Handler;
import android.os.Looper;

import com.duowan.mobile.netroid.cache.DiskCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RequestQueue {

	private static final int THREAD_POOL_SIZE = 4;

	private final DiskCache cache;
	private final ExecutorService executor = Executors.newFixedThreadPool(THREAD_POOL_SIZE, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "netroid");
			thread.setDaemon(true);
			return thread;
		}
	});
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Set<Request<?>> current = new HashSet<Request<?>>();

	public RequestQueue(DiskCache cache) {
		this.cache = cache;
	}

	public <T> Request<T> add(final Request<T> request) {
		synchronized (current) {
			current.add(request);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				request.listener.onPreExecute();
			}
		});
		executor.execute(new Runnable() {
			@Override
			public void run() {
				perform(request);
			}
		});
		return request;
	}

	/** 取消 tag 相同的请求 */
	public void cancelAll(Object tag) {
		synchronized (current) {
			for (Request<?> request : current) {
				if (tag != null && tag.equals(request.tag)) {
					request.cancel();
				}
			}
		}
	}

	/** 取消所有请求并停止工作线程 */
	public void stop() {
		synchronized (current) {
			for (Request<?> request : current) {
				request.cancel();
			}
		}
		executor.shutdownNow();
	}

	private <T> void perform(final Request<T> request) {
		final Listener<T> listener = request.listener;
		Response<T> response;
		try {
			byte[] body = request.getMethod() == Request.Method.POST ? request.getBody() : null;
			String key = request.getUrl() + (body == null ? "" : "?" + new String(body, "UTF-8"));
			NetworkResponse cached = cache == null || request.isForceUpdate() ? null : cache.get(key);
			if (cached != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onUsedCache();
					}
				});
				response = request.parseNetworkResponse(cached);
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onNetworking();
					}
				});
				NetworkResponse networkResponse = fetch(request, body);
				response = request.parseNetworkResponse(networkResponse);
				if (response.isSuccess() && cache != null && request.getCacheExpireMs() > 0) {
					cache.put(key, networkResponse, request.getCacheExpireMs());
				}
			}
		} catch (NetroidError e) {
			response = Response.error(e);
		} catch (IOException e) {
			response = Response.error(new NetroidError(e.toString()));
		}
		final Response<T> result = response;
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (current) {
					current.remove(request);
				}
				if (request.isCanceled()) {
					listener.onCancel();
				} else if (result.isSuccess()) {
					listener.onSuccess(result.result);
				} else {
					listener.onError(result.error);
				}
				listener.onFinish();
			}
		});
	}

	private NetworkResponse fetch(Request<?> request, byte[] body) throws IOException, NetroidError {
		final Listener<?> listener = request.listener;
		DefaultRetryPolicy policy = request.getRetryPolicy();
		while (true) {
			if (request.isCanceled()) {
				throw new NetroidError("canceled");
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			try {
				conn.setConnectTimeout(policy.getCurrentTimeout());
				conn.setReadTimeout(policy.getCurrentTimeout());
				if (body != null) {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
				} else {
					conn.setRequestMethod(request.getMethod() == Request.Method.POST ? "POST" : "GET");
				}
				int code = conn.getResponseCode();
				if (code < 200 || code >= 300) {
					throw new NetroidError(code + " " + conn.getResponseMessage());
				}
				final long length = conn.getContentLength();
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1;) {
					data.write(buf, 0, n);
					final long read = data.size();
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onProgressChange(length, read);
						}
					});
				}
				in.close();
				return new NetworkResponse(data.toByteArray(), charset(conn.getContentType()));
			} catch (SocketTimeoutException e) {
				if (!policy.retry()) {
					throw e;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onRetry();
					}
				});
			} finally {
				conn.disconnect();
			}
		}
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "");
				}
			}
		}
		return "UTF-8";
	}
}
