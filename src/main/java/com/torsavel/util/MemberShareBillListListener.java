/*
 * Result callback for the member share bill list. On success it reissues
 * Utils.requestShareBillData with false as the last argument; on failure it passes the stored list
 * to the page's bindMemberGradeRecord function.
 */
package com.torsavel.util;

import android.content.Context;
import android.webkit.WebView;

import com.torsavel.MyApplication;
import com.torsavel.MyHttpCache;
import com.torsavel.act.main.WebViewVideoAct;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import org.json.JSONObject;

/**
 * 监听http请求
 * 
 */
class MemberShareBillListListener implements MyHttpCache.ResultListener {
	private final MyApplication myApp;
	private final Context context;
	private final WebView webView;

	MemberShareBillListListener(MyApplication myApp, Context context,
			WebView webView) {
		this.myApp = myApp;
		this.context = context;
		this.webView = webView;
	}

	public boolean OnResult(boolean flag, ResultListenerCodeEnum code) {
		if (flag) {
			Utils.requestShareBillData(myApp, context, webView, false);
		} else {
			final JSONObject json = myApp.getProtocol().fetchMemberShareBillList();
			// The stored JSON is inlined as text into the script, and the script runs through the
			// WebViewVideoAct handler.
			WebViewVideoAct.web_myHandler.post(new Runnable() {
				public void run() {
					webView.loadUrl("javascript:bindMemberGradeRecord(" + json + ")");
				}
			});
		}
		// Reports true whether or not the request succeeded.
		return true;
	}
}
