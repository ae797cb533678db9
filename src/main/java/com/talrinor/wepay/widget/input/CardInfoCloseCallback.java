/*
 * When the edit field is clicked, clears the ID card inputs, but only while they are in their
 * formatted state.
 */
package com.talrinor.wepay.widget.input;

final class CardInfoCloseCallback implements CPEditText.EditClickListener {
	final CPCardInfoInput owner;

	CardInfoCloseCallback(CPCardInfoInput cpCardInfoInput) {
		this.owner = cpCardInfoInput;
	}

	@Override
	public final void onEditClick() {
		if (owner.idFormatted) {
			CPCardInfoInput.resetIdInputs(owner);
		}
	}

}
