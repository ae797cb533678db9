/*
 * Refills the bank wheel whenever the card type wheel changes. Index 0 loads the credit bank list
 * and index 1 the debit list. The bank names go into a wheel adapter that uses the bank item
 * layout, and the wheel restarts cyclic at its first item with three rows shown.
 */
package com.talrinor.wepay.widget.input;

import com.talrinor.wepay.R;
import com.talrinor.wepay.kuang.bankcard.BankInfo;
import com.talrinor.wepay.widget.picker.BankPickerCallback;
import com.talrinor.wepay.widget.picker.adapter.WheelAdapter;

import java.util.List;

final class BankPickerListener implements BankPickerCallback {
	final CPCardInfoInput owner;

	BankPickerListener(CPCardInfoInput cpCardInfoInput) {
		this.owner = cpCardInfoInput;
	}

	@Override
	public final void onBankTypeSelected(int type) {
		// For a type other than 0 or 1 the content stays null and is passed to the adapter as is.
		String[] content = null;
		if (type == 0) {
			List<BankInfo> banks = CPCardInfoInput.getBankList(owner,
					"CREDIT");
			content = new String[banks.size()];
			for (int i = 0; i < banks.size(); i++) {
				content[i] = banks.get(i).bankName;
			}
		} else if (type == 1) {
			List<BankInfo> banks = CPCardInfoInput.getBankList(owner,
					"DEBIT");
			content = new String[banks.size()];
			for (int i = 0; i < banks.size(); i++) {
				content[i] = banks.get(i).bankName;
			}
		}

		WheelAdapter<String> adapter = new WheelAdapter<String>(
				owner.getContext(), content);
		adapter.setItemResource(R.layout.wepay_cp_picker_bank);
		adapter.setItemTextResource(R.id.txt_picker);
		owner.bankPicker.setViewAdapter(adapter);
		owner.bankPicker.setCyclic(true);
		owner.bankPicker.setVisibleItems(3);
		// Resetting to item 0 keeps the wheel index inside the new list, which
		// BankPickConfirmListener later reads by that index.
		owner.bankPicker.setCurrentItem(0);
	}

}
