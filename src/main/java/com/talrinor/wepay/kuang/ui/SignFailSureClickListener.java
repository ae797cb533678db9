/*
 * Confirm button of SignFailFragment, which calls backToFragment on the activity to leave the
 * failure screen.
 */
package com.talrinor.wepay.kuang.ui;

import android.view.View;

final class SignFailSureClickListener implements View.OnClickListener {
    final SignFailFragment fragment;

    SignFailSureClickListener(SignFailFragment fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.activity.backToFragment();
    }
}
