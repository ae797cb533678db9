/*
 * Opens the soft keyboard on the card form field that gains focus and checks the length of the
 * name field.
 */
package com.talrinor.wepay.widget.input;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class InputMethodFocusListener implements View.OnFocusChangeListener {
	final CPCardInfoInput owner;

	InputMethodFocusListener(CPCardInfoInput cpCardInfoInput) {
		this.owner = cpCardInfoInput;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		// The cast requires this listener to be set on an EditText.
		EditText editText = (EditText) view;
		InputMethodManager inputManager = (InputMethodManager) editText
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (hasFocus) {
			inputManager.showSoftInput(editText, 0);
			// A name counts as valid with 2 to 18 characters inclusive; for example, one character
			// or nineteen fail.
			boolean isName = owner.nameInput.getText().toString().length() >= 2
			 && owner.nameInput.getText().toString().length() <= 18;
			if (!isName) {
				CPCardInfoInput.CardInfoListener cardInfoListener = owner.cardInfoListener;
			}
		}
	}

}
