package com.fentenix.interfaces.network;

import android.os.Handler;
import android.os.Looper;

import com.fentenix.AppSession;
import com.fentenix.http.HttpCallback;
import com.fentenix.interfaces.network.protocol.request.AccountBindListReq;
import com.fentenix.interfaces.network.protocol.request.BegSessionRequest;
import com.fentenix.interfaces.network.protocol.request.BindingAccountReq;
import com.fentenix.interfaces.network.protocol.request.PaypwdCheckReq;
import com.fentenix.interfaces.network.protocol.request.QueryReq;
import com.fentenix.interfaces.network.protocol.request.Request;
import com.fentenix.interfaces.network.protocol.request.SetAccountInfoReq;
import com.fentenix.interfaces.network.protocol.request.UnBindingAccountReq;
import com.fentenix.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付服务请求：请求以 json POST 到 SERVER_URL/命令，应答为 json，在主线程回调
 */
public class HttpReqTask {

	/** 支付服务地址（本机的支付服务） */
	public static String SERVER_URL = "http://localhost:8093/fentenix";

	private static HttpReqTask instance;

	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private HttpReqTask() {
	}

	public static synchronized HttpReqTask getInstance() {
		if (instance == null) {
			instance = new HttpReqTask();
		}
		return instance;
	}

	public void begSession(BegSessionRequest req, HttpCallback callback) {
		send("begSession", req, callback);
	}

	public void queryResult(QueryReq req, HttpCallback callback) {
		send("query", req, callback);
	}

	public void setAccountInfo(SetAccountInfoReq req, HttpCallback callback) {
		send("setAccountInfo", req, callback);
	}

	public void paypwdCheck(PaypwdCheckReq req, HttpCallback callback) {
		send("paypwdCheck", req, callback);
	}

	public void bindingAccountReq(BindingAccountReq req, HttpCallback callback) {
		send("bindingAccount", req, callback);
	}

	public void unbindingAccountReq(UnBindingAccountReq req, HttpCallback callback) {
		send("unbindingAccount", req, callback);
	}

	public void getAccountBindListReq(AccountBindListReq req, HttpCallback callback) {
		send("accountBindList", req, callback);
	}

	private void send(final String command, Request req, final HttpCallback callback) {
		if (req.getToken() == null) {
			req.setToken(AppSession.getInstance().getToken());
		}
		final String url = SERVER_URL + "/" + command;
		final String body = req.toString();
		callback.onPreExecute();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject json = null;
				try {
					json = new JSONObject(post(url, body));
				} catch (IOException e) {
					LogUtil.error(command + " 请求失败: " + e);
				} catch (JSONException e) {
					LogUtil.error(command + " 应答格式错误: " + e);
				}
				final JSONObject result = json;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.dismissPD();
						if (result != null) {
							callback.onPostExeute(result);
						} else {
							callback.onError(networkError());
						}
					}
				});
			}
		});
	}

	private static JSONObject networkError() {
		JSONObject json = new JSONObject();
		try {
			json.put("RetCode", -1);
			json.put("ErrMsg", "");
		} catch (JSONException e) {
			// 不会发生
		}
		return json;
	}

	private static String post(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int len;
		while ((len = in.read(b)) != -1) {
			buffer.write(b, 0, len);
		}
		in.close();
		return new String(buffer.toByteArray(), "UTF-8");
	}
}
