/*
 * Passes one focus change on to each listener in the owner's focus listener list, in list order;
 * with an empty list no listener is called.
 */
package com.talrinor.wepay.widget.input;

import android.view.View;

import com.talrinor.wepay.util.CollectionUtils;

final class EditTextFocusDispatcher implements View.OnFocusChangeListener {
	final CPEditText owner;

	EditTextFocusDispatcher(CPEditText cpEditText) {
		this.owner = cpEditText;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (!CollectionUtils.isEmpty(owner.focusListeners)) {
			for (View.OnFocusChangeListener focusListener : owner.focusListeners) {
				focusListener.onFocusChange(view, hasFocus);
			}
		}
	}

}
