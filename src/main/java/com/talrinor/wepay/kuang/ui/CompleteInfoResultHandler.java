/*
 * Handles the server reply to signing a bound card from the complete-info page. onStart shows
 * progress only when the network check passes and returns whether to proceed, and onFinish
 * dismisses the progress. On success the process code decides the outcome. A pay-password or SMS
 * confirmation code stores the result in the shared WePayUiData and navigates according to the
 * fragment's source. A sign-failure code shows SignFailFragment as a dialog.
 */
package com.talrinor.wepay.kuang.ui;

import com.talrinor.maframe.ResultHandler;
import com.talrinor.wepay.kuang.bankcard.CardProcessResult;
import com.talrinor.wepay.kuang.bankcard.CardSelectState;
import com.talrinor.wepay.kuang.bankcard.ProcessCodeChecks;
import com.talrinor.wepay.widget.CPToast;

final class CompleteInfoResultHandler extends ResultHandler {

	final CompleteInfoFragment owner;

	CompleteInfoResultHandler(CompleteInfoFragment fragment) {
		super();
		owner = fragment;
	}

	@Override
	protected final void onFailure(int i, String s) {
		super.onFailure(i, s);
		// The error text is shown as a toast anchored near the fragment's view.
		CPToast.createNearView(s, owner.getView()).show();
	}

	@Override
	protected final void onFinish() {
		owner.activity.dismissProgress();
	}

	@Override
	protected final boolean onStart() {
		// Stays false when offline, so progress is dismissed rather than shown.
		boolean flag = false;
		if (!owner.activity.checkNetWork()) {
			owner.activity.dismissProgress();
		} else {
			flag = true;
			owner.activity.showNetProgress(null, owner.getView());
		}
		return flag;
	}

	@Override
	protected final void onSuccess(Object obj, String s) {
		CardProcessResult cardProcessResult = (CardProcessResult) obj;
		// A null result, a null processResDto or any other process code leaves the page and
		// pageData unchanged.
		if (cardProcessResult != null && cardProcessResult.processResDto != null)
			if (ProcessCodeChecks
					.isPayPwdConfirm(cardProcessResult.processResDto.processCode)
					|| ProcessCodeChecks
							.isSmsConfirm(cardProcessResult.processResDto.processCode)) {
				owner.pageData.processResult.update(cardProcessResult, true);
				// Prepares the state ConfirmFragment reads: bankIndex points at this card, and
				// bankCardInfo is a fresh CardSelectState to collect the code. needVerify makes
				// ConfirmFragment.refreshView clear the code fields and restart the SMS countdown
				// once.
				owner.pageData.processTypeName = "signByBindBankCard";
				owner.pageData.bankIndex = owner.bankCardIndex;
				owner.pageData.bankCardInfo = new CardSelectState();
				owner.pageData.needVerify = true;
				// source must be non-null here; values other than "choosebank" and "start" update
				// pageData but navigate nowhere.
				if (owner.source.equals("choosebank")) {
					owner.activity.closeDialogFirstFragment();
					// Coming from the card chooser, the dialog closes, the page beneath rotates
					// back into view and cardInfo is cleared.
					owner.activity.backRotateFragment(false);
					owner.pageData.cardInfo = null;
				} else if (owner.source.equals("start")) {
					owner.activity.closeDialogFirstFragment();
					owner.pageData.processResult.update(cardProcessResult, true);
					owner.pageData.bankCardInfo = new CardSelectState();
					owner.pageData.needVerify = true;
					// Coming from the start page, the dialog closes and a new confirmation page
					// opens.
					owner.activity.startFragment(new ConfirmFragment());
				}
			} else if (ProcessCodeChecks
					.isSignFail(cardProcessResult.processResDto.processCode)) {
				// Only the failure message is copied into the existing processResDto, so
				// SignFailFragment has to read it from pageData.
				owner.pageData.processResult.processResDto.signFailMessage = cardProcessResult.processResDto.signFailMessage;
				owner.activity.startDialogFragment(new SignFailFragment());
			}
	}
}
