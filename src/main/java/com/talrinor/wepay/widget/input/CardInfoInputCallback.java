/*
 * On a click of the edit field, and only while the credit inputs are not formatted, hides the bank
 * picker and checks the entered card number against the bank card rules.
 */
package com.talrinor.wepay.widget.input;

import android.view.View;

import com.talrinor.wepay.util.CardValidator;

final class CardInfoInputCallback implements CPEditText.EditClickListener {
	final CPCardInfoInput owner;

	CardInfoInputCallback(CPCardInfoInput cpCardInfoInput) {
		this.owner = cpCardInfoInput;
	}

	@Override
	public final void onEditClick() {
		if (!owner.creditFormatted) {
			owner.pickerLayout.setVisibility(View.GONE);
			if (CardValidator.isValidBankCardNum(owner.bankCardInput.getBankCardNum())) {
				CPCardInfoInput.CardInfoListener cardInfoListener = owner.cardInfoListener;
			}
		}
	}

}
