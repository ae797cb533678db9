/*
 * Back button of WebViewFragment. A fragment opened as a rotated screen (rotateBack true) leaves
 * through backRotateFragment(false); any other leaves through backToFragment.
 */
package com.talrinor.wepay.kuang.ui;

import android.view.View;

final class WebBackClickListener implements View.OnClickListener {
    final WebViewFragment fragment;

    WebBackClickListener(WebViewFragment fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public final void onClick(View v) {
        if (this.fragment.rotateBack) {
            this.fragment.activity.backRotateFragment(false);
        } else {
            this.fragment.activity.backToFragment();
        }
    }
}
