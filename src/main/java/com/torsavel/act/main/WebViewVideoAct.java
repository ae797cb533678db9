package com.torsavel.act.main;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.torsavel.GlobalConfig;
import com.torsavel.MyApplication;
import com.torsavel.R;
import com.torsavel.Tools.SharedPreferencesUtil;
import com.torsavel.Tools.Tools;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.bean.Code;
import com.torsavel.util.Utils;

/**
 * 网页界面 (活动、圈子、会员、视频等 H5 页面): WebView_RechargeAct 的网页, 另外
 * barname2 为固定标题, 已登录时带上微信登录令牌的 cookie, 网页还可以要股权清单、会员广告、抽奖资格和用户令牌。
 * web_myHandler 与 WebView_RechargeAct 的相同。
 */
public class WebViewVideoAct extends WebView_RechargeAct {

	/** 网页向客户端要用户令牌 (微信登录令牌) 的回调 */
	public interface OnRequestUserToken {
		void onRequestUserToken(String token);
	}

	private WebView videowebview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String barname2 = getIntent().getStringExtra("barname2");
		if (barname2 != null && !"".equals(barname2)) {
			getIntent().putExtra("barname", barname2);
		}
		syncCookie();
		super.onCreate(savedInstanceState);
		if (barname2 != null && !"".equals(barname2)) {
			((TextView) findViewById(R.id.actionbar_tv_name)).setText(barname2);
		}
		videowebview = (WebView) findViewById(R.id.video_webview);
		videowebview.addJavascriptInterface(new VideoInvivate(), "android");
	}

	/**
	 * 已登录时把微信登录令牌写入网页站点的 cookie, 网页据此识别用户
	 */
	private void syncCookie() {
		if (((MyApplication) getApplication()).getUseInfoVo() == null) {
			return;
		}
		String loginToken = SharedPreferencesUtil.getString(GlobalConfig.APP, Code.WX_LOGIN_TOKEN, "", this);
		if (!"".equals(loginToken)) {
			CookieManager.getInstance().setCookie(GlobalConfig.HOST_WX, "loginToken=" + loginToken);
		}
	}

	/**
	 * 未登录时打开登录界面, 登录后按 requestCode 继续 (见 onActivityResult)
	 * @return 是否已登录
	 */
	private boolean checkLogin(int requestCode) {
		if (myApp.getUseInfoVo() == null || myApp.getUseInfoVo().getUserId() == null
				|| myApp.getUseInfoVo().getUserId().equals("")) {
			startActivityForResult(new Intent(WebViewVideoAct.this, UserLoginAct.class), requestCode);
			return false;
		}
		return true;
	}

	/**
	 * 网页中通过 android.xxx() 调用; 在 JavaBridge 线程执行, 网络请求回到主线程发出
	 */
	class VideoInvivate extends WebInvivate {
		/** 股权清单 */
		@JavascriptInterface
		public void shareBillOnAndroid() {
			if (checkLogin(99)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Utils.requestShareBillData(myApp, WebViewVideoAct.this, videowebview, true);
					}
				});
			}
		}

		/** 股权清单总金额 */
		@JavascriptInterface
		public void shareBillTotalOnAndroid() {
			if (checkLogin(100)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Utils.requestSelectShareBillTotal(myApp, WebViewVideoAct.this, videowebview);
					}
				});
			}
		}

		/** 会员广告页 */
		@JavascriptInterface
		public void memberADOnAndroid() {
			if (checkLogin(101)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Utils.requestMemberAD(myApp, WebViewVideoAct.this, videowebview);
					}
				});
			}
		}

		/** 抽奖资格 */
		@JavascriptInterface
		public void memberLotteryOnAndroid() {
			if (checkLogin(102)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Utils.requestMemberLottery(myApp, WebViewVideoAct.this, videowebview, Tools.getPayIp(), true);
					}
				});
			}
		}

		/** 网页要用户令牌: 回调 javascript:bindUserToken(token) */
		@JavascriptInterface
		public void userTokenOnAndroid() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Utils.requestWXLoginToken(myApp, WebViewVideoAct.this, new OnRequestUserToken() {
						@Override
						public void onRequestUserToken(String token) {
							videowebview.loadUrl("javascript:bindUserToken('" + (token == null ? "" : token) + "')");
						}
					});
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			syncCookie();
			if (requestCode == 102) {
				Utils.requestMemberLottery(myApp, WebViewVideoAct.this, videowebview, Tools.getPayIp(), true);
			}
		}
	}
}
