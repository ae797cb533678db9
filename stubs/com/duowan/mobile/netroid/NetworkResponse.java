/* Stand-in for Netroid's NetworkResponse (see Request): the answer's body and its charset. */
package com.duowan.mobile.netroid;

public class NetworkResponse {

	public final byte[] data;
	public final String charset;

	public NetworkResponse(byte[] data, String charset) {
		this.data = data;
		this.charset = charset;
	}
}
