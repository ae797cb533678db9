package com.torsavel.act.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torsavel.DownloadService;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.Tools.SharedPreferencesUtil;
import com.torsavel.Tools.Tools;
import com.torsavel.act.ext.ExtAct;
import com.torsavel.act.user.ShareAct;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.bean.Code;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页界面 (活动、圈子、会员、视频等 H5 页面)
 * url 网址; barname 标题 (为空时用网页标题); barname2 固定标题;
 * shareTitle/shareLink/shareContent 分享内容 (都有时显示分享按钮); marker 为 "earn" 时返回键先后退网页
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class WebViewVideoAct extends MyActivity {

	/** 网页向客户端要用户令牌 (微信登录令牌) 的回调 */
	public interface OnRequestUserToken {
		void onRequestUserToken(String token);
	}

	/** 在主线程刷新网页; 888: 显示网页提供的分享按钮 */
	public static Handler web_myHandler;

	private WebView videowebview;
	private ProgressBar pb;
	private FrameLayout videoview;
	private View xCustomView;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private xWebChromeClient xwebchromeclient;
	private String url;
	private String bar_name;
	private String bar_name2;
	private TextView tv_barname;
	private Button btn_right;
	private TextView tv_right;
	private Boolean islandport = true;

	// 网页提供的分享内容
	private String title;
	private String content;
	private String link;

	private String shareLink;
	private String shareTitle;
	private String shareContent;

	private String marker = "";

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_video);

		web_myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 888:
					tv_right.setVisibility(View.VISIBLE);
					break;
				}
			}
		};

		initwidget();

		url = getIntent().getStringExtra("url");
		bar_name = getIntent().getStringExtra("barname");
		bar_name2 = getIntent().getStringExtra("barname2");
		shareLink = getIntent().getStringExtra("shareLink");
		shareTitle = getIntent().getStringExtra("shareTitle");
		shareContent = getIntent().getStringExtra("shareContent");
		marker = getIntent().getStringExtra("marker");
		initBarView();
		syncCookie();
		videowebview.getSettings().setDisplayZoomControls(false);
		videowebview.getSettings().setLoadsImagesAutomatically(true); // 获取加载图片资源
		videowebview.addJavascriptInterface(new WebInvivate(), "android");
		videowebview.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (web_myHandler != null) {
			web_myHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * 已登录时把微信登录令牌写入网页站点的 cookie, 网页据此识别用户
	 */
	private void syncCookie() {
		if (myApp.getUseInfoVo() == null) {
			return;
		}
		String loginToken = SharedPreferencesUtil.getString(GlobalConfig.APP, Code.WX_LOGIN_TOKEN, "", this);
		if (!"".equals(loginToken)) {
			CookieManager.getInstance().setCookie(GlobalConfig.HOST_WX, "loginToken=" + loginToken);
		}
	}

	private void initBarView() {
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("earn".equals(marker) && videowebview.canGoBack()) {
					videowebview.goBack();
				} else {
					videowebview.loadUrl("about:blank");
					finish();
				}
			}
		});

		tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		if (bar_name2 != null && !"".equals(bar_name2)) {
			tv_barname.setText(bar_name2);
		} else if (bar_name != null && !"".equals(bar_name)) {
			tv_barname.setText(bar_name);
		}
		btn_right = (Button) findViewById(R.id.actionbar_btn_right);
		btn_right.setVisibility(View.GONE);
		tv_right = (TextView) findViewById(R.id.actionbar_tv_right);
		tv_right.setVisibility(View.GONE);
		tv_right.setText("分享");
		tv_right.setTextColor(getResources().getColor(R.color.app_color));
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myApp.getUseInfoVo() == null) {
					Intent in = new Intent(WebViewVideoAct.this, UserLoginAct.class);
					in.putExtra("select", "home");
					startActivity(in);
				} else {
					// 分享网页提供的内容
					ShareAct shareAct = new ShareAct(WebViewVideoAct.this, title, content, link, "http://share.example/static/img/icon/shareIcon.jpg");
					shareAct.show();
				}
			}
		});
		btn_right.setBackgroundResource(R.drawable.share);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareAct shareActDialog = new ShareAct(WebViewVideoAct.this, shareTitle, shareContent, shareLink, "http://share.example/static/img/icon/shareIcon.jpg");
				shareActDialog.show();
			}
		});
	}

	private void initwidget() {
		pb = (ProgressBar) findViewById(R.id.pb);
		pb.setMax(100);

		videoview = (FrameLayout) findViewById(R.id.video_view);
		videowebview = (WebView) findViewById(R.id.video_webview);
		WebSettings ws = videowebview.getSettings();
		ws.setBuiltInZoomControls(true);
		ws.setSupportZoom(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setSaveFormData(true);
		ws.setJavaScriptEnabled(true);
		ws.setGeolocationEnabled(true);
		// html5 web 端存储
		ws.setDomStorageEnabled(true);

		xwebchromeclient = new xWebChromeClient();
		videowebview.setWebChromeClient(xwebchromeclient);
		videowebview.setWebViewClient(new xWebViewClientent());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inCustomView()) {
				hideCustomView();
				return true;
			} else if (videowebview.canGoBack()) {
				videowebview.goBack();
				return true;
			} else {
				videowebview.loadUrl("about:blank");
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean inCustomView() {
		return (xCustomView != null);
	}

	public void hideCustomView() {
		xwebchromeclient.onHideCustomView();
	}

	/**
	 * 全屏播放网页视频
	 */
	public class xWebChromeClient extends WebChromeClient {

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			if (islandport) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			videowebview.setVisibility(View.GONE);
			if (xCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			videoview.addView(view);
			xCustomView = view;
			xCustomViewCallback = callback;
			videoview.setVisibility(View.VISIBLE);
		}

		@Override
		public void onHideCustomView() {
			if (xCustomView == null)
				return;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);
			videoview.removeView(xCustomView);
			xCustomView = null;
			videoview.setVisibility(View.GONE);
			xCustomViewCallback.onCustomViewHidden();
			videowebview.setVisibility(View.VISIBLE);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pb.setProgress(newProgress);
			if (newProgress == 100) {
				pb.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * 未登录时打开登录界面, 登录后按 requestCode 继续 (见 onActivityResult)
	 * @return 是否已登录
	 */
	private boolean checkLogin(int requestCode) {
		if (myApp.getUseInfoVo() == null || myApp.getUseInfoVo().getUserId() == null
				|| myApp.getUseInfoVo().getUserId().equals("")) {
			Intent in = new Intent(WebViewVideoAct.this, UserLoginAct.class);
			startActivityForResult(in, requestCode);
			return false;
		}
		return true;
	}

	/**
	 * 网页中通过 android.xxx() 调用; 在 JavaBridge 线程执行, 网络请求回到主线程发出
	 */
	class WebInvivate {
		/** 邀请好友 */
		@JavascriptInterface
		public void InviteFriendsOnAndroid() {
			Intent intent;
			try {
				intent = new Intent(WebViewVideoAct.this, ExtAct.class);
				intent.putExtra("act", "ext_invite_friends");
				intent.putExtra("fromActivity", "mainUserFragment");
				intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
				startActivity(intent);
			} catch (Exception e) {
				intent = new Intent(WebViewVideoAct.this, UserLoginAct.class);
				intent.putExtra("select", "home");
				startActivity(intent);
			}
		}

		/** 佣金 */
		@JavascriptInterface
		public void brokerageOnAndroid() {
			InviteFriendsOnAndroid();
		}

		@JavascriptInterface
		public void backMainHome() {
			MainAct2.myHandler.sendEmptyMessage(2441);
			finish();
		}

		@JavascriptInterface
		public void backMainMyInfo() {
			MainAct2.myHandler.sendEmptyMessage(2448);
			finish();
		}

		/** 下载应用 */
		@JavascriptInterface
		public void loadingUrl(String apkName, String url) {
			Intent intent = new Intent(WebViewVideoAct.this, DownloadService.class);
			intent.putExtra("apkUrl", url);
			intent.putExtra("apkName", apkName);
			intent.putExtra("apkIcon", 1);
			startService(intent);
		}

		/** 登录后重新打开分享赚页面 */
		@JavascriptInterface
		public void sendUserLogin() {
			checkLogin(98);
		}

		/** 网页提供分享内容, 显示分享按钮 */
		@JavascriptInterface
		public void shareInfoOnAndroid(String shareTitle, String shareContent, String shareLink) {
			title = shareTitle;
			content = shareContent;
			link = shareLink;
			web_myHandler.sendEmptyMessage(888);
		}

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
		if (resultCode != RESULT_OK) {
			return;
		}
		syncCookie();
		if (requestCode == 98) {
			showProgressDialog();
			myApp.getProtocol().requestHomeAD(WebViewVideoAct.this, true, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					hideProgressDialog();
					if (isSucc) {
						JSONObject jsonObject = myApp.getProtocol().fetchHomeAD();
						try {
							videowebview.loadUrl(jsonObject.getString("url"));
						} catch (JSONException e) {
							Toast.makeText(WebViewVideoAct.this, "界面刷新失败", Toast.LENGTH_SHORT).show();
						}
						return true;
					}
					return false;
				}
			});
		} else if (requestCode == 99) {
			Utils.requestShareBillData(myApp, WebViewVideoAct.this, videowebview, true);
		} else if (requestCode == 100) {
			Utils.requestSelectShareBillTotal(myApp, WebViewVideoAct.this, videowebview);
		} else if (requestCode == 101) {
			Utils.requestMemberAD(myApp, WebViewVideoAct.this, videowebview);
		} else if (requestCode == 102) {
			Utils.requestMemberLottery(myApp, WebViewVideoAct.this, videowebview, Tools.getPayIp(), true);
		}
	}

	public class xWebViewClientent extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String url) {
			return false;
		}

		// 加载完成
		@Override
		public void onPageFinished(WebView view, final String url) {
			String t = view.getTitle();
			if ((bar_name2 == null || "".equals(bar_name2)) && (bar_name == null || "".equals(bar_name))
					&& t != null && !t.equals("")) {
				if (t.length() > 10) {
					t = t.substring(0, 10) + "...";
				}
				tv_barname.setText(t);
			}

			if (shareLink != null && !shareLink.equals("") && shareTitle != null && !shareTitle.equals("")
					&& shareContent != null && !shareContent.equals("")) {
				if (!tv_right.isShown()) {
					btn_right.setVisibility(View.VISIBLE);
				}
			} else {
				btn_right.setVisibility(View.GONE);
			}

			// 积分兑换页: 传入用户积分
			if (url.equals(GlobalConfig.URL_API_SCORE_EXCHENGE)) {
				String json;
				if (myApp.getUseInfoVo() != null && !myApp.getUseInfoVo().getUserId().equals("")) {
					json = "{\"res_code\":1,\"score\":" + myApp.getUseInfoVo().getScore_cnt() + "}";
				} else {
					json = "{\"res_code\":0,\"score\":0}";
				}
				videowebview.loadUrl("javascript:bindMemberInfo(" + json + ")");
			}
		}
	}
}
