/*
 * Keeps the whole text of a CPMsgHintInput under one transparent foreground span, so the TextView
 * does not paint the characters that the input's onDraw paints itself.
 */
package com.talrinor.wepay.widget.input;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;

final class MsgHintTextWatcher implements TextWatcher {

	/**
	 * The owning {@link CPMsgHintInput}.
	 */
    final CPMsgHintInput input;

    MsgHintTextWatcher(CPMsgHintInput input) {
    	super();
		this.input = input;
	}

    @Override
    public final void afterTextChanged(Editable textChanged) {
    }

    @Override
    public final void beforeTextChanged(CharSequence textChanging, int start, int before, int changedCount) {
    }

    @Override
    public final void onTextChanged(CharSequence textChanged, int start, int before, int changedCount) {
        Editable editable = this.input.getText();
        if(editable != null && editable instanceof Spannable) {
            if(this.input.hintSpan == null) {
                // Created once and kept on the input, so the same span object is reused for every
                // change.
                this.input.hintSpan = new ForegroundColorSpan(this.input.getContext().getResources().getColor(android.R.color.transparent));
            }
            editable.removeSpan(this.input.hintSpan);
            // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, which does not grow over text added at the
            // ends, so the span is detached and reattached over the new full length on every
            // change.
            editable.setSpan(this.input.hintSpan, 0, editable.length(), 33);
        }
    }
}
