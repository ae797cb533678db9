/*
 * Finishes the slide of the bank card field. It fixes the field at its target X with a
 * content-sized layout. Then, for the selected bank, it shows the CVV and expiry inputs that bank
 * needs, and reveals the ID row once those inputs already hold valid values. With no bank selected
 * it stops after the layout step.
 */
package com.talrinor.wepay.widget.input;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.talrinor.wepay.util.CardValidator;
import com.talrinor.wepay.util.KeyboardUtils;

/**
 * 将右移的动画设置在银行卡input上，并且在动画结束后如果可以显示cvv和Valid
 * <br>则显示出来
 *
 */
final class SlideInCardListener implements Animation.AnimationListener {
	final CPCardInfoInput owner;
	private float targetX;

	SlideInCardListener(CPCardInfoInput cpCardInfoInput, float targetX) {
		owner = cpCardInfoInput;
		this.targetX = targetX;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Tween animations do not move the view itself, so the final X is set by hand here.
		owner.bankCardInput.setX(targetX);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		owner.bankCardInput.setLayoutParams(params);
		if (owner.currentBank == null) {
			return;
		}
		//显示CVV和效期输入框
		if (owner.currentBank.getCreditCVV()) {
			owner.cvvInput.setVisibility(View.VISIBLE);
			KeyboardUtils.showKeyboard(owner.cvvInput);
		}
		if (owner.currentBank.getCreditValid()) {
			owner.validInput.setVisibility(View.VISIBLE);
			KeyboardUtils.showKeyboard(owner.validInput);
		}
		//判断是否可以显示身份证
		CPCardInfoInput.CardInfoListener cardInfoListener = owner.cardInfoListener;
		// The ID row appears only when every field the bank requires is valid: both CVV and
		// expiry, CVV alone, or expiry alone. Because the both-required case is tested first, the
		// single-field branches run only for banks needing just one. A failing check, or a bank
		// needing neither field, leaves the row's visibility unchanged.
		if (owner.currentBank.getCreditCVV() && owner.currentBank.getCreditValid()) {
			if (CardValidator.isValidExpiry(owner.validInput.getValid()) && CardValidator.isValidCvv(owner.cvvInput.getCVV())) {
				owner.idLayout.setVisibility(View.VISIBLE);
				if (CardValidator.isValidIdNum(owner.idCardInput.getIdNum())) {
					CPCardInfoInput.CardInfoListener cardInfoListener2 = owner.cardInfoListener;
				}
			}
		} else if (owner.currentBank.getCreditCVV()) {
			if (CardValidator.isValidCvv(owner.cvvInput.getCVV())) {
				owner.idLayout.setVisibility(View.VISIBLE);
				if (CardValidator.isValidIdNum(owner.idCardInput.getIdNum())) {
					CPCardInfoInput.CardInfoListener cardInfoListener2 = owner.cardInfoListener;
				}
			}
		} else if (owner.currentBank.getCreditValid()) {
			if (CardValidator.isValidExpiry(owner.validInput.getValid())) {
				owner.idLayout.setVisibility(View.VISIBLE);
				if (CardValidator.isValidIdNum(owner.idCardInput.getIdNum())) {
					CPCardInfoInput.CardInfoListener cardInfoListener2 = owner.cardInfoListener;
				}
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
