/*
 * Listens to the check code input's animation and, when it ends, sets the text back to the main
 * text color.
 */
package com.talrinor.wepay.widget.input;

import android.view.animation.Animation;

import com.talrinor.wepay.R;

/**
 * 动画结束时将文字恢复为主色的监听
 *
 */
final class CheckCodeColorListener implements Animation.AnimationListener {
	final CPCheckCodeInput owner;

	private final CPEditText.EditCallback callback;

	CheckCodeColorListener(CPCheckCodeInput cpCheckCodeInput) {
		this.owner = cpCheckCodeInput;
		callback = null;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// The color is read from the owner's resources on each call, so it is whatever
		// wepay_txt_main holds there.
		owner.setTextColor(owner.getResources().getColor(R.color.wepay_txt_main));
		if (callback != null) {
			CPEditText.EditCallback editCallback = callback;
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) { /* left empty */
	}

	@Override
	public final void onAnimationStart(Animation animation) { /* left empty */
	}

}
