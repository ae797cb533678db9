/*
 * Confirms a choice on the two bank wheels: it hides the picker, builds a card record from the
 * type wheel and the bank wheel, looks up the matching bank on the owner, then refreshes the card
 * view.
 */
package com.talrinor.wepay.widget.input;

import android.view.View;

import com.talrinor.wepay.kuang.bankcard.BankCardInfo;
import com.talrinor.wepay.kuang.bankcard.BankInfo;

final class BankPickConfirmListener implements View.OnClickListener {
	final CPCardInfoInput owner;

	BankPickConfirmListener(CPCardInfoInput cpCardInfoInput) {
		this.owner = cpCardInfoInput;
	}

	@Override
	public final void onClick(View view) {
		owner.pickerLayout.setVisibility(View.GONE);
		CPCardInfoInput.CardInfoListener cardInfoListener = owner.cardInfoListener;
		BankCardInfo bankcard = new BankCardInfo();

		// Type wheel index 0 means credit and index 1 means debit; any other index leaves
		// bankCardType as the new record had it.
		if (owner.bankTypePicker.getCurrentItem() == 0) {
			bankcard.bankCardType = "CREDIT";
		} else if (1 == owner.bankTypePicker.getCurrentItem()) {
			bankcard.bankCardType = "DEBIT";
		}
		// The bank wheel index is read against the list for the chosen type, the same list
		// BankPickerListener fills the wheel from, so the two must stay in step.
		bankcard.bankCodeEn = ((BankInfo) CPCardInfoInput.getBankList(owner, bankcard.bankCardType).get(
				owner.bankPicker.getCurrentItem())).bankCodeEn;

		owner.currentBank = owner.findBank(bankcard);
		owner.updateBankCardView();
	}

}
