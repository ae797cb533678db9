/*
 * Hosts a WebView that loads the invite-friends page from GlobalConfig and exposes a JavaScript
 * bridge named "android" with two methods. Links on the same host as that page load inside the
 * WebView, and other links go to an external ACTION_VIEW activity. When opened from "mainAct", the
 * fragment also posts message 123 to ExtAct's static handler while creating its view.
 */
package com.torsavel.act.ext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torsavel.GlobalConfig;
import com.torsavel.MyFragment;
import com.torsavel.R;

public class ExtInviteFriendsFragment extends MyFragment {
	public ExtInviteFriendsFragment() {
	}

	/**
	 * fromActivity is checked against "mainAct" in onCreateView to decide whether message 123 is
	 * posted.
	 */
	public ExtInviteFriendsFragment(Context context, String fromActivity) {
		this.context = context;
		this.fromActivity = fromActivity;
	}

	private Context context;
	private View mainView;
	private WebView partner_web;
	private String fromActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	public class JavaScriptInterface {

		// 邀请好友的点击事件
		@JavascriptInterface
		public void InviteFriendsOnAndroid() {
			try {
				// Any exception, including a null ExtAct.myHandler, is only printed.
				ExtAct.myHandler.sendEmptyMessage(123);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@JavascriptInterface
		public String userHasLogin() {
			// Returns null when no user info is stored, and otherwise the user id string.
			if (myApp.getUseInfoVo() == null) {
				return null;
			}
			return myApp.getUseInfoVo().getUserId();
		}
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.act_partner_fragment, container, false);
		partner_web = (WebView) mainView.findViewById(R.id.partner_web);

		partner_web.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		JavaScriptInterface js = new JavaScriptInterface();
		// Registered under "android", so page script calls these methods as
		// window.android.InviteFriendsOnAndroid() and window.android.userHasLogin().
		partner_web.addJavascriptInterface(js, "android");
		// 关闭缓存
		partner_web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 去除缩放按钮
		partner_web.getSettings().setDisplayZoomControls(false);
		partner_web.getSettings().setSupportZoom(true);// 支持缩放
		partner_web.getSettings().setLoadsImagesAutomatically(true);
		WebSettings webSettings = partner_web.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(true);

		webSettings.setJavaScriptEnabled(true);

		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");

		webSettings.setDomStorageEnabled(true);

		if (fromActivity != null && !"".equals(fromActivity)
				&& fromActivity.equals("mainAct"))
			try {
				ExtAct.myHandler.sendEmptyMessage(123);
			} catch (Exception e) {
				e.printStackTrace();
			}
		partner_web.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A same-host URL is loaded here, and false is returned. Other URLs go to an
				// external viewer, and true stops the WebView from loading them; a failure such as
				// having no app to handle the URL is only printed.
				if (isInvitePageHost(url)) {
					partner_web.loadUrl(url);
					return false;
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		partner_web.loadUrl(GlobalConfig.URL_API_INVITEFRIEND);
		return mainView;
	}

	/**
	 * Compares hosts without regard to case; a null URL, or one with no host, gives false.
	 */
	private boolean isInvitePageHost(String url) {
		if (url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		String baseHost = Uri.parse(GlobalConfig.URL_API_INVITEFRIEND).getHost();
		return host != null && host.equalsIgnoreCase(baseHost);
	}
}
