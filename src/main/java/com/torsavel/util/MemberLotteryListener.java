/*
 * Result callback for a member lottery request tied to an ip value. On success it reissues the
 * request through Utils; on failure it feeds the stored member lottery JSON to the page's
 * bindmemberLottery function.
 */
package com.torsavel.util;

import android.content.Context;
import android.webkit.WebView;

import com.torsavel.MyApplication;
import com.torsavel.MyHttpCache;
import com.torsavel.act.main.WebViewVideoAct;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import org.json.JSONObject;

class MemberLotteryListener implements MyHttpCache.ResultListener {
	private final MyApplication myApp;
	private final Context context;
	private final WebView webView;
	private final String ip;

	MemberLotteryListener(final MyApplication myApp, final Context context,
			final WebView webView, final String ip) {
		this.myApp = myApp;
		this.context = context;
		this.webView = webView;
		this.ip = ip;
	}

	public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
		boolean flag = false;
		if (isSucc) {
			// The request is reissued with the same ip and false as the last argument, and the
			// callback then reports true.
			Utils.requestMemberLottery(myApp, context, webView, ip, false);
			flag = true;
		} else {
			final JSONObject json = myApp.getProtocol().fetchMemberLottery();
			// The failure path posts to the WebViewVideoAct handler so the WebView is driven from
			// that handler's thread.
			WebViewVideoAct.web_myHandler.post(new Runnable() {
				public void run() {
					webView.loadUrl("javascript:bindmemberLottery(" + json + ")");
				}
			});
		}
		return flag;
	}
}
