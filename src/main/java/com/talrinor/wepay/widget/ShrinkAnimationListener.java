/*
 * When the shrink animation ends, starts the reset animation given to the constructor on the
 * action bar's operate button; repeat and start events are ignored.
 */
package com.talrinor.wepay.widget;

import android.view.animation.Animation;

/**
 * 水波纹收缩动画结束后开始复位动画
 */
final class ShrinkAnimationListener implements Animation.AnimationListener
{
    final CPActionBar actionBar;
    private final Animation resetAnimation;

    ShrinkAnimationListener(CPActionBar actionBar, Animation animation)
    {
        this.actionBar = actionBar;
        resetAnimation = animation;
    }

    public final void onAnimationEnd(Animation animation)
    {
        // The reset animation has no listener, so the chain ends after it.
        actionBar.operateButton.startAnimation(resetAnimation);
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
    }
}
