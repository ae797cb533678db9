package com.fentenix.interfaces.network.protocol.request;

import com.google.gson.Gson;

/**
 * 请求基类：以 json 发送，带登录令牌
 */
public class Request {

	protected String TokenID;

	public String getToken() {
		return TokenID;
	}

	public void setToken(String token) {
		this.TokenID = token;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
