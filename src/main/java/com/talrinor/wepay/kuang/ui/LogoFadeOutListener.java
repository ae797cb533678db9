/*
 * Animation listener that, when the animation it watches ends, starts the fade-out animation on
 * the logo image and hides the logo.
 */
package com.talrinor.wepay.kuang.ui;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.talrinor.wepay.R;

final class LogoFadeOutListener implements Animation.AnimationListener {
    final WePayActivity activity;
    private final ImageView logoView;

    LogoFadeOutListener(WePayActivity activity2, ImageView imageView) {
        this.activity = activity2;
        this.logoView = imageView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        Animation animation2 = AnimationUtils.loadAnimation(this.activity, R.anim.wepay_fade_out);
        // Keeps the logo at the animation's final, faded state instead of snapping back when the
        // animation ends.
        animation2.setFillAfter(true);
        this.logoView.startAnimation(animation2);
        // Visibility 8 is View.GONE, which hides the logo and removes it from layout.
        this.logoView.setVisibility(8);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
