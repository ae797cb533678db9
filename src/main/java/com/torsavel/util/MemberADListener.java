/*
 * Result callback for a member advertisement request. It always hides the activity's progress
 * dialog, and on success loads the url field of the fetched advertisement JSON into the web view.
 */
package com.torsavel.util;

import android.content.Context;
import android.webkit.WebView;

import com.torsavel.MyActivity;
import com.torsavel.MyApplication;
import com.torsavel.MyHttpCache;
import com.torsavel.act.main.WebViewVideoAct;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import org.json.JSONException;
import org.json.JSONObject;

class MemberADListener implements MyHttpCache.ResultListener {
	private final Context context;
	private final MyApplication myApp;
	private final WebView webView;

	MemberADListener(final Context context, final MyApplication myApp,
			final WebView webView) {
		this.context = context;
		this.myApp = myApp;
		this.webView = webView;
	}

	/**
	 * context must be a MyActivity, or the cast fails before anything else runs. The incoming flag
	 * is returned unchanged.
	 */
	public boolean OnResult(boolean flag, ResultListenerCodeEnum code) {
		((MyActivity) context).hideProgressDialog();
		if (flag) {
			final JSONObject memberADJson = this.myApp.getProtocol()
					.fetchMemberAD();
			// Loading is posted to the WebViewVideoAct handler. A missing url key is caught and
			// printed, and the page stays as it was.
			WebViewVideoAct.web_myHandler.post(new Runnable() {
				public void run() {
					try {
						webView.loadUrl(memberADJson.getString("url"));
					} catch (JSONException jsone) {
						jsone.printStackTrace();
					}
				}
			});
		}
		return flag;
	}
}
