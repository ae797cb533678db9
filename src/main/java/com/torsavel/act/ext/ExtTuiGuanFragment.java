/*
 * Hosts a WebView page and lets that page's JavaScript open the invite-friends screen.
 * onCreateView turns on JavaScript, registers a JavaScriptInterface under the name "android", and
 * loads a configured URL with the user's brokerage sum appended. When the page calls
 * brokerageOnAndroid, the interface starts ExtAct with the current user's id, or the login screen
 * if the user id lookup throws.
 */
package com.torsavel.act.ext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torsavel.GlobalConfig;
import com.torsavel.MyFragment;
import com.torsavel.R;
import com.torsavel.act.user.UserLoginAct;

public class ExtTuiGuanFragment extends MyFragment {
	private WebView partner_web;
	private Context context;
	private View mainView;
	public ExtTuiGuanFragment() {
		
	}
	public ExtTuiGuanFragment(Context context) {
		this.context = context;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.act_partner_fragment, container, false);
		partner_web = (WebView) mainView.findViewById(R.id.partner_web);
		partner_web.getSettings().setJavaScriptEnabled(true);
		partner_web.getSettings().setBuiltInZoomControls(false);
		partner_web.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		// LOAD_NO_CACHE makes every load fetch the page again, so the appended brokerage sum is
		// never served from a stale cache.
		partner_web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		WebSettings webSettings = partner_web.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		JavaScriptInterface js = new JavaScriptInterface();
		partner_web.addJavascriptInterface(js, "android");
		// The brokerage sum is concatenated directly after the GlobalConfig.YG_TOPIC prefix
		// without any encoding.
		partner_web.loadUrl(GlobalConfig.YG_TOPIC+myApp.getUseInfoVo().getTg_brokerage_sum());
		return mainView;
	}
	public class JavaScriptInterface {
		// 如果target 大于等于API 17，则需要加上如下注解
		@JavascriptInterface
		public void brokerageOnAndroid() {
			try {
				// If getUserId throws, no ExtAct intent is started; the catch opens the login
				// screen with select=user instead.
				Intent intent = new Intent(context, ExtAct.class);
				intent.putExtra("act", "ext_invite_friends");
				intent.putExtra("fromActivity", "mainUserFragment");
				intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
				startActivity(intent);
			} catch (Exception e) {
				Intent intent = new Intent(context, UserLoginAct.class);
				intent.putExtra("select", "user");
				startActivity(intent);
			}
		}
	}
}
