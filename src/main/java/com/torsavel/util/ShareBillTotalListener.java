/*
 * Result callback that reads the member share total and pushes its money total into the page's
 * bindmoeyTotal JavaScript function.
 */
package com.torsavel.util;

import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.torsavel.MyApplication;
import com.torsavel.MyHttpCache;
import com.torsavel.act.main.WebViewVideoAct;
import com.torsavel.bean.MemberShareTotalBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import org.json.JSONObject;

class ShareBillTotalListener implements MyHttpCache.ResultListener {
	private final MyApplication myApp;
	private final WebView webView;

	ShareBillTotalListener(final MyApplication myApp, final WebView webView) {
		this.myApp = myApp;
		this.webView = webView;
	}

	public boolean OnResult(boolean result, ResultListenerCodeEnum code) {
		// Stays true unless the response carries a res_code other than 1; a failed request also
		// returns true without touching the page.
		boolean flag = true;
		if (result) {
			JSONObject jsonObj = myApp.getProtocol()
					.fetchSelectShareBillTotal();
			if (jsonObj != null) {
				// Only res_code 1 counts as success. A missing key gives 0 from optInt, so it
				// takes the failure branch, which shows res_msg as a toast.
				boolean isSucc = 1 == jsonObj.optInt("res_code");
				if (isSucc) {
					String jsonString = jsonObj.optString("shareTotal");
					// The shareTotal string is parsed with fastjson into the bean before posting,
					// and only its money total reaches the page.
					final MemberShareTotalBean shareTotalBean = JSON.parseObject(
							jsonString, MemberShareTotalBean.class);
					WebViewVideoAct.web_myHandler.post(new Runnable() {
						public void run() {
							int moeyTotal = shareTotalBean.getMoneyTotal();
							System.out.println("---"+moeyTotal);
							webView.loadUrl("javascript:bindmoeyTotal(" + moeyTotal + ")");
						}
					});
				} else {
					myApp.showToastInfo(jsonObj.optString("res_msg"));
					flag = false;
				}
			} else {
				
				// When the protocol holds no JSON at all, the page is told the total is 0.
				WebViewVideoAct.web_myHandler.post(new Runnable() {
					public void run() {
						int moeyTotal = 0;
						webView.loadUrl("javascript:bindmoeyTotal(" + moeyTotal + ")");
					}
				});
			}
		}
		return flag;
	}
}
