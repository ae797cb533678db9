/* Stand-in for xUtils' HttpRequest (see HttpUtils): only its HttpMethod, of which the app uses GET. */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET
	}
}
