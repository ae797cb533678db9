/*
 * Click handler that passes its activity and that activity's splashView to
 * WePayActivity.showWithFadeIn.
 */
package com.talrinor.wepay.kuang.ui;

import android.view.View;

final class LogoClickListener implements View.OnClickListener {
    final WePayActivity activity;

    LogoClickListener(WePayActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(View v) {
        WePayActivity.showWithFadeIn(this.activity, this.activity.splashView);
    }
}
