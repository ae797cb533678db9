/*
 * Handles the ID card slide: the name input is hidden as the animation starts, and the ID input is
 * fixed at its target X when it ends, since the tween moves only its drawing.
 */
package com.talrinor.wepay.widget.input;

import android.view.View;
import android.view.animation.Animation;

/**
 * 
 * 将左移的动画设置给idCardInput，并且让姓名输入框不可见
 *
 */
final class SlideOutListener implements Animation.AnimationListener {
	private final float targetX;
	final CPCardInfoInput owner;

	SlideOutListener(CPCardInfoInput cpCardInfoInput, float targetX) {
		this.owner = cpCardInfoInput;
		this.targetX = targetX;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		owner.idCardInput.setX(targetX);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) { /* left empty */
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		owner.nameInput.setVisibility(View.GONE);
	}

}
