package com.fentenix;

import android.app.Activity;
import android.content.Context;

import com.fentenix.interfaces.callback.IPayResultCallback;

/**
 * 支付会话：上下文、登录令牌与支付结果回调
 */
public class AppSession {

	private static AppSession instance;

	private Context context;
	private String token;
	private IPayResultCallback payResultCallback;

	private AppSession() {
	}

	public static synchronized AppSession getInstance() {
		if (instance == null) {
			instance = new AppSession();
		}
		return instance;
	}

	public void init(Activity activity) {
		this.context = activity.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public IPayResultCallback getPayResultCallback() {
		return payResultCallback;
	}

	public void setPayResultCallback(IPayResultCallback callback) {
		this.payResultCallback = callback;
	}
}
