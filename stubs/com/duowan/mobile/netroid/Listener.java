/*
 * Stand-in for Netroid's Listener (see Request): the callbacks the app overrides,
 * all given on the main looper by RequestQueue.
 */
package com.duowan.mobile.netroid;

public abstract class Listener<T> {

	/** 请求加入队列 */
	public void onPreExecute() {
	}

	/** 请求结束（成功、失败或取消之后） */
	public void onFinish() {
	}

	public abstract void onSuccess(T response);

	public void onError(NetroidError error) {
	}

	public void onCancel() {
	}

	/** 开始访问网络 */
	public void onNetworking() {
	}

	/** 结果取自缓存 */
	public void onUsedCache() {
	}

	/** 读取应答体的进度 */
	public void onProgressChange(long fileSize, long downloadedSize) {
	}

	/** 超时后重试 */
	public void onRetry() {
	}
}
