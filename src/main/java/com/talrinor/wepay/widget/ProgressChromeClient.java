/*
 * Mirrors WebView page-load progress onto the owning CPWebView's progress bar, hiding the bar once
 * progress reaches 100 and showing it for any lower value.
 */
package com.talrinor.wepay.widget;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient进度跟踪事件
 */
final class ProgressChromeClient extends WebChromeClient {
    final CPWebView webView;

    ProgressChromeClient(CPWebView cpWebView) {
        super();
        webView = cpWebView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        webView.progressBar.setProgress(newProgress);

        // A later report below 100, such as from a new load, makes the bar visible again.
        if (newProgress == 100) {
            webView.progressBar.setVisibility(View.GONE);
        } else {
            webView.progressBar.setVisibility(View.VISIBLE);
        }

        super.onProgressChanged(view, newProgress);

        if (webView.loadingListener != null) {
            CPWebView.LoadingListener listener = webView.loadingListener;
        }
    }


}
