/*
 * When the ID card slide ends, pins the ID input at its target X, shows the name field and opens
 * the keyboard on it, then branches on whether a name is already typed.
 */
package com.talrinor.wepay.widget.input;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;

import com.talrinor.wepay.util.KeyboardUtils;

final class CvvSlideListener implements Animation.AnimationListener {
	final CPCardInfoInput owner;
	private final float targetX;

	CvvSlideListener(CPCardInfoInput cpCardInfoInput, float targetX) {
		this.owner = cpCardInfoInput;
		this.targetX = targetX;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// A view animation moves only the drawing, not the view, so setting X here keeps the input
		// where the animation left it.
		owner.idCardInput.setX(targetX);
		owner.nameInput.setVisibility(View.VISIBLE);
		KeyboardUtils.showKeyboard(owner.nameInput);
		if (!TextUtils.isEmpty(owner.nameInput.getText().toString())) {
			CPCardInfoInput.CardInfoListener cardInfoListener = owner.cardInfoListener;
		} else {
			CPCardInfoInput.CardInfoListener cardInfoListener = owner.cardInfoListener;
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {/* left empty */
	}

	@Override
	public final void onAnimationStart(Animation animation) {/* left empty */
	}

}
