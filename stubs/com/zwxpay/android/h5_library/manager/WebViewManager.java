/*
 * Stand-in for zwxpay's H5 pay library (com.zwxpay.android.h5_library), which no registry serves.
 * The pay page (WeChat H5 pay) is an outside pay channel: it is not opened, only logged, so the
 * user comes back without paying; CheckOderManager then answers the order as unpaid.
 */
package com.zwxpay.android.h5_library.manager;

import android.content.Context;
import android.util.Log;

public class WebViewManager {

	public WebViewManager(Context context) {
	}

	public void showWebView(String url) {
		Log.i("WebViewManager", "pay page not opened: " + url);
	}
}
