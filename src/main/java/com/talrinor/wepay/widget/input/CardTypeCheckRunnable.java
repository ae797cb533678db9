/*
 * Decides the next step of the card form from the selected bank. Debit cards, and credit cards
 * that need neither CVV nor expiry, slide the ID row back once both the card number and the ID
 * number are valid. Other credit cards slide the card field aside once the number is valid. With
 * no bank selected it returns at once.
 */
package com.talrinor.wepay.widget.input;

import com.talrinor.wepay.util.CardValidator;
import com.talrinor.wepay.kuang.bankcard.CardTypeUtil;

final class CardTypeCheckRunnable implements Runnable {
	final CPCardInfoInput owner;

	CardTypeCheckRunnable(CPCardInfoInput cpCardInfoInput) {
		owner = cpCardInfoInput;
	}

	@Override
	public final void run() {
		if (owner.currentBank == null) {
			return;
		}
		if (CardTypeUtil.isDebitCard(owner.currentBank.bankCardType)
				|| (CardTypeUtil.isCreditCard(owner.currentBank.bankCardType) && !owner.currentBank
						.getCreditCVV() && !owner.currentBank.getCreditValid())) {
			if (CardValidator.isValidBankCardNum(owner.bankCardInput.getBankCardNum())) {
				if (CardValidator.isValidIdNum(owner.idCardInput.getIdNum())) {
					CPCardInfoInput.CardInfoListener cardInfoListener2 = owner.cardInfoListener;
					if (CardValidator.isValidIdNum(owner.idCardInput.getIdNum())) {
						owner.animateIdCardShiftBack();
					}
				}
			}
		} else {
			if (CardValidator.isValidBankCardNum(owner.bankCardInput.getBankCardNum())) {
				owner.animateBankCardShift();
			}
		}
	}
}
