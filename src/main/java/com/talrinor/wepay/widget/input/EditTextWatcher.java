/*
 * Clears the owner field's warning after every text change, so a warning shown for old input goes
 * away as soon as the user edits; the other two callbacks are empty.
 */
package com.talrinor.wepay.widget.input;

import android.text.Editable;
import android.text.TextWatcher;

final class EditTextWatcher implements TextWatcher {
	final CPEditText owner;

	EditTextWatcher(CPEditText cpEditText) {
		this.owner = cpEditText;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		owner.clearWarning();
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

}
