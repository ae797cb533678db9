package com.torsavel.act.main;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsavel.MyActivity;
import com.torsavel.R;

/**
 * 网页界面 (如系统维护页): url 网址, barname 标题 (为空时用网页标题)
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewTopicAct extends MyActivity {

	protected WebView webView;
	private ProgressBar pb;
	private TextView tv_barname;
	private String bar_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web_webview);
		String url = getIntent().getStringExtra("url");
		bar_name = getIntent().getStringExtra("barname");
		initBarView();
		initWebView();
		webView.loadUrl(url);
	}

	private void initBarView() {
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		if (bar_name != null && !"".equals(bar_name)) {
			tv_barname.setText(bar_name);
		}
	}

	private void initWebView() {
		pb = (ProgressBar) findViewById(R.id.pb);
		pb.setMax(100);
		webView = (WebView) findViewById(R.id.detail_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("http://") || url.startsWith("https://")) {
					return false;
				}
				// 其他协议 (如支付宝、银行客户端) 交给系统打开
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}

			// 加载完成: 没有指定标题时显示网页标题
			@Override
			public void onPageFinished(WebView view, String url) {
				String t = view.getTitle();
				if ((bar_name == null || "".equals(bar_name)) && t != null) {
					if (t.length() > 10) {
						t = t.substring(0, 10) + "...";
					}
					tv_barname.setText(t);
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pb.setProgress(newProgress);
				if (newProgress == 100) {
					pb.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
