/* Stand-in for xUtils' ResponseInfo (see HttpUtils): the answer's body, which is all the app reads. */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
