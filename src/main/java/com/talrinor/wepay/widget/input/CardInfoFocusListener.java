/*
 * Resizes a card info field on focus changes: it fills the parent's width while focused and
 * shrinks to its content when focus leaves, checking the card number each time.
 */
package com.talrinor.wepay.widget.input;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.talrinor.wepay.util.CardValidator;

final class CardInfoFocusListener implements View.OnFocusChangeListener {
	final CPCardInfoInput owner;

	CardInfoFocusListener(CPCardInfoInput cpCardInfoInput) {
		this.owner = cpCardInfoInput;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		// The cast assumes this listener is only set on EditText views; any other view type throws
		// ClassCastException.
		EditText editText = (EditText) view;
		if (hasFocus) {
			editText.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			if (CardValidator.isValidBankCardNum(owner.getBankCardNum())) {
				CPCardInfoInput.CardInfoListener cardInfoListener = owner.cardInfoListener;
			}
			// Focusing a field after the credit inputs were formatted resets them and hides the ID
			// row, so the user goes back through the card steps.
			if (owner.creditFormatted) {
				CPCardInfoInput.resetCreditInputs(owner);
				owner.idLayout.setVisibility(View.GONE);
				CPCardInfoInput.CardInfoListener cardInfoListener = owner.cardInfoListener;
			}
		} else {
			editText.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			if (CardValidator.isValidBankCardNum(owner.bankCardInput.getBankCardNum())) {
				if (owner.cardInfoListener != null) {
					CPCardInfoInput.CardInfoListener cardInfoListener = owner.cardInfoListener;
					// A valid card number on blur closes the bank picker, but only when a card
					// info listener is set.
					owner.pickerLayout.setVisibility(View.GONE);
				}
			} else {
				if (owner.cardInfoListener != null) {
					CPCardInfoInput.CardInfoListener cardInfoListener = owner.cardInfoListener;
				}
			}
		}
	}

}
