package com.torsavel.act.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.torsavel.R;

/**
 * 协议对话框: 用户协议、关于我们、服务保障等网页
 */
public class UserRegisterProtocalDialog extends Dialog {

	private String url;

	public UserRegisterProtocalDialog(Context context, int theme, String url) {
		super(context, theme);
		this.url = url;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_user_register_protocal);
		final TextView tv_title = (TextView) findViewById(R.id.protocal_dialog_title);
		Button btn_close = (Button) findViewById(R.id.protocal_dialog_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		WebView webView = (WebView) findViewById(R.id.protocal_dialog_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			// 加载完成后显示网页标题
			@Override
			public void onPageFinished(WebView view, String url) {
				String title = view.getTitle();
				if (title != null) {
					tv_title.setText(title);
				}
			}
		});
		webView.loadUrl(url);
	}
}
