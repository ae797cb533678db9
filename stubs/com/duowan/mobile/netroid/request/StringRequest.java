/*
 * Stand-in for Netroid's StringRequest (see Request): the app only extends it (CustomRequest),
 * giving its own parseNetworkResponse.
 */
package com.duowan.mobile.netroid.request;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.Request;

public abstract class StringRequest extends Request<String> {

	public StringRequest(int method, String url, Listener<String> listener) {
		super(method, url, listener);
	}
}
