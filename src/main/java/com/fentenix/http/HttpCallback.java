package com.fentenix.http;

import org.json.JSONObject;

/**
 * 网络请求回调（均在主线程回调）
 */
public interface HttpCallback {

	void onPreExecute();

	/** 服务端应答（RetCode 由调用方判断） */
	void onPostExeute(JSONObject json);

	/** 网络失败：json 含 RetCode 与 ErrMsg */
	void onError(JSONObject json);

	/** 关闭进度框 */
	void dismissPD();
}
