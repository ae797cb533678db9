package com.talrinor.wepay.widget;

import android.view.View;

/**
 * 点击错误视图重新加载网页
 */
final class ErrorViewClickListener implements View.OnClickListener {
    final CPWebView webView;

    ErrorViewClickListener(CPWebView cpWebView) {
        webView = cpWebView;
    }

    @Override
    public final void onClick(View v) {
        webView.errorView.setVisibility(View.GONE);
        webView.webView.setVisibility(View.VISIBLE);
        webView.webView.reload();
    }
}
