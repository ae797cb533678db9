/* Stand-in for Netroid's AuthFailureError (see Request): what Request.getParams() may throw. */
package com.duowan.mobile.netroid;

public class AuthFailureError extends NetroidError {

	public AuthFailureError(String message) {
		super(message);
	}
}
