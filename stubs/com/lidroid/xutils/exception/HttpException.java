/* Stand-in for xUtils' HttpException (see HttpUtils): a failed request (no answer or an HTTP error status). */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}
}
