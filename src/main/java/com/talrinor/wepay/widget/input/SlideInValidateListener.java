/*
 * Ends the card slide and re-checks the form. After fixing the bank card field at its target X, it
 * shows the CVV and expiry inputs the selected bank needs. It then shows the ID row when those
 * inputs are valid and hides it when they are not. If the ID number is also valid, the ID row is
 * slid back through the owner. Unlike SlideInCardListener, it opens no keyboard.
 */
package com.talrinor.wepay.widget.input;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.talrinor.wepay.util.CardValidator;

final class SlideInValidateListener implements Animation.AnimationListener {
	final CPCardInfoInput owner;
	private final float targetX;

	SlideInValidateListener(CPCardInfoInput cpCardInfoInput, float targetX) {
		this.owner = cpCardInfoInput;
		this.targetX = targetX;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// The tween animation leaves the view's real position unchanged, so X and a content-sized
		// layout are applied when it ends.
		owner.bankCardInput.setX(targetX);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		owner.bankCardInput.setLayoutParams(params);
		// With no bank selected, only the position and layout are restored.
		if (owner.currentBank == null) {
			return;
		}

		if (owner.currentBank.getCreditCVV()) {
			owner.cvvInput.setVisibility(View.VISIBLE);
		}

		if (owner.currentBank.getCreditValid()) {
			owner.validInput.setVisibility(View.VISIBLE);
		}

		CPCardInfoInput.CardInfoListener cardInfoListener = owner.cardInfoListener;
		// The case order matters: both-required is tested first, so the single-field branches run
		// only when the bank needs just one of CVV or expiry. For example, a bank needing only CVV
		// with a valid CVV shows the ID row whatever the expiry field holds.
		if (owner.currentBank.getCreditCVV() && owner.currentBank.getCreditValid()) {
			if (CardValidator.isValidExpiry(owner.validInput.getValid())
					&& CardValidator.isValidCvv(owner.cvvInput.getCVV())) {
				owner.idLayout.setVisibility(View.VISIBLE);
				if (CardValidator.isValidIdNum(owner.idCardInput.getIdNum())) {
					CPCardInfoInput.CardInfoListener cardInfoListener2 = owner.cardInfoListener;
					if (CardValidator.isValidIdNum(owner.idCardInput.getIdNum())) {
						owner.animateIdCardShiftBack();
					}
				}
			} else {
				owner.idLayout.setVisibility(View.GONE);
			}
		} else if (owner.currentBank.getCreditCVV()) {
			if (CardValidator.isValidCvv(owner.cvvInput.getCVV())) {
				owner.idLayout.setVisibility(View.VISIBLE);
				if (CardValidator.isValidIdNum(owner.idCardInput.getIdNum())) {
					CPCardInfoInput.CardInfoListener cardInfoListener2 = owner.cardInfoListener;
					if (CardValidator.isValidIdNum(owner.idCardInput.getIdNum())) {
						owner.animateIdCardShiftBack();
					}
				}
			} else {
				owner.idLayout.setVisibility(View.GONE);
			}
		} else if (owner.currentBank.getCreditValid()) {
			if (CardValidator.isValidExpiry(owner.validInput.getValid())) {
				owner.idLayout.setVisibility(View.VISIBLE);
				if (CardValidator.isValidIdNum(owner.idCardInput.getIdNum())) {
					CPCardInfoInput.CardInfoListener cardInfoListener2 = owner.cardInfoListener;
					if (CardValidator.isValidIdNum(owner.idCardInput.getIdNum())) {
						owner.animateIdCardShiftBack();
					}
				}
			} else {
				// A bank needing neither field skips all three branches and leaves the ID row's
				// visibility as it was.
				owner.idLayout.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public final void onAnimationRepeat(Animation animation) {/* left empty */
	}

	@Override
	public final void onAnimationStart(Animation animation) {/* left empty */
	}

}
