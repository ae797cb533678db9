/*
 * Serves as the shared text watcher for the card form fields. Before each change it records the
 * current expiry and CVV text, and after the change it re-checks the whole form. These checks
 * enable or disable the ID inputs, reset the bank logo when the card number is emptied, and move
 * the keyboard to the CVV field once a valid expiry is typed. The stored values let
 * afterTextChanged tell whether the focused expiry or CVV text really changed.
 */
package com.talrinor.wepay.widget.input;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.talrinor.wepay.R;
import com.talrinor.wepay.util.CardValidator;
import com.talrinor.wepay.util.KeyboardUtils;

/**
 * 
 * 在CPCardInfoInput中文本变化监听，对输入框的动作做出反应
 *
 */
final class CardInfoTextWatcher implements TextWatcher {
	final CPCardInfoInput owner;

	/**
	 * Holds the expiry and CVV text captured in beforeTextChanged; both are null until the first
	 * edit.
	 */
	String previousValid = null;
	String previousCvv = null;

	CardInfoTextWatcher(CPCardInfoInput cpCardInfoInput) {
		this.owner = cpCardInfoInput;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		//卡号被清空时禁用身份信息输入并恢复默认卡图标
		if (CPCardInfoInput.requiresIdCard(owner) && TextUtils.isEmpty(owner.bankCardInput.getBankCardNum())) {
			CPCardInfoInput.CardInfoListener cardInfoListener = owner.cardInfoListener;
			owner.setIdInputsEnable(false);
			owner.bankLogo.setImageUrl(null, R.drawable.wepay_icon_card);
		}
		
		if (owner.nameInput.isFocused()) {
			if (TextUtils.isEmpty(owner.nameInput.getText().toString())) {
				CPCardInfoInput.CardInfoListener cardInfoListener = owner.cardInfoListener;
			}
		}
		
		if (owner.currentBank != null) {
			if (owner.currentBank.getCreditCVV() && owner.currentBank.getCreditValid()) {
				// Jumps to CVV only for banks that ask for both CVV and expiry, and only while the
				// expiry field has focus and holds a valid date.
				if (owner.validInput.hasFocus() && CardValidator.isValidExpiry(owner.validInput.getValid())) {
					KeyboardUtils.showKeyboard(owner.cvvInput);
				}
			}
		}
		
		// ID entry opens once the owner reports the form as submittable; it is closed only in the
		// empty-number branch above.
		if (CPCardInfoInput.requiresIdCard(owner) && owner.isSubmittable()) {
			//开启Id编辑
			owner.setIdInputsEnable(true);
			CPCardInfoInput.CardInfoListener cardInfoListener = owner.cardInfoListener;
		}
		
		if (owner.bankCardInput.isFocused()) {
			if (CardValidator.isValidBankCardNum(owner.bankCardInput.getBankCardNum())) {
				CPCardInfoInput.CardInfoListener cardInfoListener = owner.cardInfoListener;
			}
		}
		
		// Comparing with the captured value skips calls where the focused expiry text is
		// unchanged, for example an edit that leaves the text the same.
		if (owner.validInput.isFocused() && !owner.validInput.getValid().equals(previousValid)) {
			CPCardInfoInput.CardInfoListener cardInfoListener = owner.cardInfoListener;
		}

		if (owner.cvvInput.isFocused() && !owner.cvvInput.getCVV().equals(previousCvv)) {
			CPCardInfoInput.CardInfoListener cardInfoListener = owner.cardInfoListener;
		}

		if (owner.idCardInput.isFocused() && CPCardInfoInput.isIdNumValid(owner) && owner.cardInfoListener != null) {
			CPCardInfoInput.CardInfoListener cardInfoListener = owner.cardInfoListener;
		} else if (owner.idCardInput.isFocused() && !CPCardInfoInput.isIdNumValid(owner) && owner.cardInfoListener != null) {
			CPCardInfoInput.CardInfoListener cardInfoListener = owner.cardInfoListener;
		}

		if (owner.idCardInput.isShown() && !owner.idFormatted && CPCardInfoInput.isCardInfoValid(owner) && owner.cardInfoListener != null) {
			CPCardInfoInput.CardInfoListener cardInfoListener = owner.cardInfoListener;
		} else if (owner.idCardInput.isShown() && owner.idFormatted && CPCardInfoInput.isCardInfoValid(owner) && owner.cardInfoListener != null) {
			CPCardInfoInput.CardInfoListener cardInfoListener = owner.cardInfoListener;
		}

		if (owner.nameInput.isFocused() && !CPCardInfoInput.isCardInfoValid(owner) && owner.cardInfoListener != null) {
			CPCardInfoInput.CardInfoListener cardInfoListener = owner.cardInfoListener;
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
		// Runs before every edit, so the pair always holds the text from just before the latest
		// change.
		previousValid = owner.validInput.getValid();
		previousCvv = owner.cvvInput.getCVV();
	}

	@Override
	public final void onTextChanged(CharSequence charSequence, int start, int count,
			int after) {
	}

}
