package com.torsavel.act.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.torsavel.GlobalConfig;
import com.torsavel.MyFragment;
import com.torsavel.R;
import com.torsavel.Tools.SharedPreferencesUtil;
import com.torsavel.bean.Code;
import com.torsavel.util.BaseUtils;

/**
 * 主界面"消息"选单: 消息网页 (GlobalConfig.MAIN_MESSAGE_LINK)
 */
@SuppressLint("SetJavaScriptEnabled")
public class MainMessageFragment extends MyFragment {

	static MainMessageFragment fragment;

	public static MainMessageFragment newInstance() {
		if (null == fragment) {
			fragment = new MainMessageFragment();
		}
		return fragment;
	}

	private Context context = null;
	private View mainView;
	private WebView message_web;
	private ProgressBar message_pb;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (mainView == null) {
			mainView = inflater.inflate(R.layout.act_main_message_fragment, container, false);
			setRetainInstance(true);
			initView();
			syncCookie();
			message_web.loadUrl(GlobalConfig.MAIN_MESSAGE_LINK);
		}
		ViewGroup parent = (ViewGroup) mainView.getParent();
		if (parent != null) {
			parent.removeView(mainView);
		}
		return mainView;
	}

	private void initView() {
		// 4.4 以上状态栏透明, 留出状态栏高度
		LinearLayout message_layout = (LinearLayout) mainView.findViewById(R.id.message_layout);
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			message_layout.setPadding(0, BaseUtils.getStatusHeight(getActivity()), 0, 0);
		}
		message_pb = (ProgressBar) mainView.findViewById(R.id.message_pb);
		message_pb.setMax(100);
		message_web = (WebView) mainView.findViewById(R.id.message_web);
		message_web.getSettings().setJavaScriptEnabled(true);
		message_web.getSettings().setDomStorageEnabled(true);
		message_web.getSettings().setLoadsImagesAutomatically(true);
		message_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		message_web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				message_pb.setProgress(newProgress);
				message_pb.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	/**
	 * 已登录时把微信登录令牌写入网页站点的 cookie, 消息网页据此识别用户
	 */
	private void syncCookie() {
		if (myApp.getUseInfoVo() == null) {
			return;
		}
		String loginToken = SharedPreferencesUtil.getString(GlobalConfig.APP, Code.WX_LOGIN_TOKEN, "", context);
		if (!"".equals(loginToken)) {
			CookieManager.getInstance().setCookie(GlobalConfig.HOST_WX, "loginToken=" + loginToken);
		}
	}
}
