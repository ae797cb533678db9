/*
 * Task posted by WebViewFragment. When it runs, it loads the fragment's current url into the
 * fragment's web view.
 */
package com.talrinor.wepay.kuang.ui;

final class LoadUrlRunnable implements Runnable {
    final WebViewFragment fragment;

    LoadUrlRunnable(WebViewFragment fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public final void run() {
        this.fragment.webView.loadUrl(this.fragment.url);
    }
}
