/*
 * On any focus change, gained or lost, hides all custom keyboards when the owner field does not
 * use the custom keyboard.
 */
package com.talrinor.wepay.widget.input;

import android.view.View;

import com.talrinor.wepay.widget.CustomKeyboardManager;

final class EditTextFocusListener implements View.OnFocusChangeListener {
	final CPEditText owner;

	EditTextFocusListener(CPEditText cpEditText) {
		this.owner = cpEditText;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (!owner.useCustomKeyboard) {
			CustomKeyboardManager.hideAllKeyboards();
		}
	}

}
