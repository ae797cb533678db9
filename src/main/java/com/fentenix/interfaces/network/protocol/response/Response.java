package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONObject;

/**
 * 应答基类：应答 json 顶层带 RetCode 与 ErrMsg，其余为应答字段
 */
public class Response {

	public static class Header {
		public int RetCode = -1;
		public String ErrMsg;
	}

	private transient Header mHeader;

	public Header getmHeader() {
		return mHeader;
	}

	/**
	 * 解析应答，失败时返回 null
	 */
	public static Object decodeJson(Class<? extends Response> cls, JSONObject json) {
		if (json == null) {
			return null;
		}
		try {
			Gson gson = new Gson();
			String text = json.toString();
			Response response = gson.fromJson(text, cls);
			response.mHeader = gson.fromJson(text, Header.class);
			return response;
		} catch (JsonParseException e) {
			LogUtil.error("decode " + cls.getSimpleName() + " fail: " + e);
			return null;
		}
	}
}
