package com.talrinor.wepay.widget;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页访问处理：拨号链接打开拨号界面，加载失败时显示错误视图
 */
final class InternalWebViewClient extends WebViewClient {
    final CPWebView webView;

    InternalWebViewClient(CPWebView cpWebView) {
        webView = cpWebView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith("tel:")) {
            CPWebView.dial(view.getContext(), url.substring(4));
            return true;
        }
        return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        webView.webView.setVisibility(View.GONE);
        webView.progressBar.setVisibility(View.GONE);
        webView.errorView.setVisibility(View.VISIBLE);
    }
}
