/*
 * Stand-in for xUtils' HttpUtils (com.lidroid.xutils), which no registry serves.
 * Only the member the app calls: send(GET, url, callback) makes a real request with
 * HttpURLConnection on a background thread and answers the callback on the main looper.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private static final int TIMEOUT = 15 * 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestCallBack<String> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String result = request(method, url);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(result));
						}
					});
				} catch (final HttpException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	private static String request(HttpRequest.HttpMethod method, String url) throws HttpException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method.name());
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int code = conn.getResponseCode();
			if (code >= 300) {
				throw new HttpException(code + " " + conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString(charset(conn.getContentType()));
		} catch (IOException e) {
			throw new HttpException(e.toString());
		} finally {
			if (conn != null) {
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
