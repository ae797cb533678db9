package com.torsavel.netroid;

/**
 * With CustomRequest, content holds server data only when isSucceed is true.
 */
public interface ResultListener {
	/**
	 * 
	 * @param isSucceed 是否成功
	 * @param content 成功时的回调数据或 失败时的消息描述
	 */
	void onResult(boolean isSucceed, String content);
}
