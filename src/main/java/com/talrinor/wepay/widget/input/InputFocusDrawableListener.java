/*
 * Shows the clear icon at the right end of the field only while it is focused, enabled and not
 * empty. Losing focus or being disabled removes all compound drawables.
 */
package com.talrinor.wepay.widget.input;

import android.text.TextUtils;
import android.view.View;

final class InputFocusDrawableListener implements View.OnFocusChangeListener {
	final CPInput owner;

	InputFocusDrawableListener(CPInput cpInput) {
		this.owner = cpInput;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (!hasFocus || !owner.isEnabled()) {
			owner.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
		} else {
			// If the field is focused but empty, or has no clear icon, its drawables stay as they
			// were.
			if (!TextUtils.isEmpty(owner.getText())
					&& owner.clearIcon != null) {
				owner.setCompoundDrawablesWithIntrinsicBounds(null, null,
						owner.clearIcon, null);
			}
		}
	}

}
