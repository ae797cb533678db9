/*
 * Result callback for a lottery list request. On success it calls Utils.requestLotteryList again
 * with false as the last argument. On failure it pushes the list the protocol object holds into
 * the page's bindlotteryList JavaScript function.
 */
package com.torsavel.util;

import android.content.Context;
import android.webkit.WebView;

import com.torsavel.MyApplication;
import com.torsavel.MyHttpCache;
import com.torsavel.act.main.WebViewVideoAct;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import org.json.JSONObject;

class LotteryListListener implements MyHttpCache.ResultListener {
	private final MyApplication myApp;
	private final Context context;
	private final WebView webView;

	LotteryListListener(final MyApplication myApp, final Context context,
			final WebView webView) {
		this.myApp = myApp;
		this.context = context;
		this.webView = webView;
	}

	public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
		boolean flag = false;
		if (isSucc) {
			Utils.requestLotteryList(myApp, context, webView, false);
			flag = true;
		} else {
			final JSONObject json = myApp.getProtocol().fetchLotteryList();
			// Posted through the WebViewVideoAct handler so that loadUrl runs on that handler's
			// thread, not the callback's; the JSON object is inlined into the script as text.
			WebViewVideoAct.web_myHandler.post(new Runnable() {
				public void run() {
					webView.loadUrl("javascript:bindlotteryList(" + json + ")");
				}
			});
		}
		// True only when the request succeeded.
		return flag;
	}
}
