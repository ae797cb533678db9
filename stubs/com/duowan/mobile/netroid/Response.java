/* Stand-in for Netroid's Response (see Request): a parsed result or an error. */
package com.duowan.mobile.netroid;

public class Response<T> {

	public final T result;
	public final NetroidError error;

	private Response(T result, NetroidError error) {
		this.result = result;
		this.error = error;
	}

	/** response: 解析所用的应答（缓存由 RequestQueue 管理，这里不用） */
	public static <T> Response<T> success(T result, NetworkResponse response) {
		return new Response<T>(result, null);
	}

	public static <T> Response<T> error(NetroidError error) {
		return new Response<T>(null, error);
	}

	public boolean isSuccess() {
		return error == null;
	}
}
