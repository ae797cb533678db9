/*
 * Moves the card number field of a CPCardInfoInput through an animation. At the start, the CVV and
 * expiry fields are hidden if they are shown. At the end, the card field is placed at the x given
 * to the constructor and marked as formatted.
 */
package com.talrinor.wepay.widget.input;

import android.view.View;
import android.view.animation.Animation;

final class CardInfoAnimationListener implements Animation.AnimationListener {

	/**
	 * The owning {@link CPCardInfoInput}.
	 */
	final CPCardInfoInput input;

	private final float targetX;
	 
	CardInfoAnimationListener(CPCardInfoInput input, float targetX) {
		super();
		this.input = input;
		this.targetX = targetX;
	}

	@Override
    public final void onAnimationEnd(Animation animation) {
        // A view Animation moves only what is drawn, not the view, so the final position is
        // applied to the view here.
        this.input.bankCardInput.setX(this.targetX);
        this.input.bankCardInput.setFormated(true);
    }
 
	@Override
    public final void onAnimationRepeat(Animation animation) {
    }
	
	@Override
    public final void onAnimationStart(Animation animation) {
        if(this.input.cvvInput.isShown()) {
            this.input.cvvInput.setVisibility(View.GONE);
        }

        if(this.input.validInput.isShown()) {
            this.input.validInput.setVisibility(View.GONE);
        }

    }
}
