/*
 * When the expand animation ends, starts the next animation given to the constructor on the action
 * bar's operate button; repeat and start events are ignored.
 */
package com.talrinor.wepay.widget;

import android.view.animation.Animation;

/**
 * 水波纹扩张动画结束后开始下一段动画
 */
final class ExpandAnimationListener implements Animation.AnimationListener
{
    final CPActionBar actionBar;
    private final Animation nextAnimation;

    ExpandAnimationListener(CPActionBar actionBar, Animation animation)
    {
        this.actionBar = actionBar;
        nextAnimation = animation;
    }

    public final void onAnimationEnd(Animation animation)
    {
        // Reads operateButton at end time, so it uses whatever view the bar holds then.
        actionBar.operateButton.startAnimation(nextAnimation);
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
    }
}
