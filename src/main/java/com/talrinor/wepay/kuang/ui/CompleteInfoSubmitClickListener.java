/*
 * Submit handler for CompleteInfoFragment that validates the visible expiry and CVV fields and
 * starts the bind-card sign request once both pass.
 */
package com.talrinor.wepay.kuang.ui;

import android.text.TextUtils;
import android.view.View;

import com.talrinor.wepay.R;
import com.talrinor.wepay.kuang.bankcard.BankCard;
import com.talrinor.wepay.kuang.request.CardSignApi;
import com.talrinor.wepay.widget.CPToast;

final class CompleteInfoSubmitClickListener implements android.view.View.OnClickListener {

	final CompleteInfoFragment owner;

	CompleteInfoSubmitClickListener(CompleteInfoFragment fragment) {
		owner = fragment;
	}

	// Checks the visible inputs and signs the bound card once they are valid.
	@Override
	public final void onClick(View paramView) {
		boolean flag = true;

		// Expiry is checked first; visibility 0 is View.VISIBLE. An empty field and an invalid
		// date get different toasts, and an invalid date also marks the field with a warning.
		if (owner.validLayout.getVisibility() == 0) {

			if (TextUtils.isEmpty(owner.validInput.getText())) {
				CPToast.createNearView(
						owner.getString(R.string.wepay_verify_valid_void),
						owner.getView()).show();
				flag = false;
			} else if (!owner.validInput.isValidDate()) {
				owner.validInput.isWarning();
				CPToast.createNearView(owner
						.getString(R.string.wepay_verify_valid),
						owner.getView()).show();
				owner.validInput.setWarning();
				flag = false;
			}
		}

		// CVV is checked only when expiry passed, so a tap shows at most one toast.
		if (flag && owner.cvvLayout.getVisibility() == 0) {
			if (TextUtils.isEmpty(owner.cvvInput.getText())) {
				CPToast.createNearView(
						owner.getString(R.string.wepay_verify_cvv2_void),
						owner.getView()).show();
				flag = false;
			} else if (!owner.cvvInput.isCvvValid()) {
				owner.cvvInput.isWarning();
				CPToast.createNearView(
						owner.getString(R.string.wepay_verify_cvv2),
						owner.getView()).show();
				owner.cvvInput.setWarning();
				flag = false;
			}
		}

		if (flag) {
			// Only visible fields are copied: the expiry value goes into pageData.idNo and the CVV
			// into pageData.name, and signBindCard receives both by position.
			if (owner.validLayout.getVisibility() == 0)
				owner.pageData.idNo = owner.validInput.getValid();
			if (owner.cvvLayout.getVisibility() == 0)
				owner.pageData.name = owner.cvvInput.getCVV();
			// bankCardIndex must be a valid position in the bound-card list.
			BankCard bankCard = owner.pageData.processResult.userBindBankCardResDtoList
					.get(owner.bankCardIndex);
			// The reply goes to CompleteInfoResultHandler, which picks the next page from the
			// process code.
			new CardSignApi(owner.activity).signBindCard(
					owner.pageData.signFailMessage, owner.pageData.name,
					owner.pageData.idNo, bankCard, owner.pageData.tradeInfo,
					Boolean.valueOf(false), new CompleteInfoResultHandler(
							owner));

		} else {
			// Reopens the keyboard on the first field that still fails.
			owner.verifyInputs();
		}

	}
}
