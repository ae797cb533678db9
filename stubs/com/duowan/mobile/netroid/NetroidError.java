/* Stand-in for Netroid's NetroidError (see Request): a failed request. */
package com.duowan.mobile.netroid;

public class NetroidError extends Exception {

	public NetroidError(String message) {
		super(message);
	}
}
