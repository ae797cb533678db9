/*
 * Keeps a CPInput's clear icon in step with its text after each edit, and notifies the input's
 * observer. The icon is shown while the text is non-empty and the field focused, and removed
 * otherwise. iconShown records the current state, so drawables change only when that state flips.
 */
package com.talrinor.wepay.widget.input;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

import java.util.Observable;

final class InputTextWatcher implements TextWatcher {

	/**
	 * The owning {@link CPInput}.
	 */
	final CPInput input;

	InputTextWatcher(CPInput input) {
		super();
		this.input = input;
	}

	@Override
    public final void afterTextChanged(Editable editable) {
        if(this.input.observer != null) {
            // Both arguments are null, so the observer learns only that the text changed.
            this.input.observer.update((Observable)null, (Object)null);
        }

        // Edits made while unfocused, such as setText from code, remove the icon.
        if(editable.length() > 0 && this.input.isFocused()) {
            if(!this.input.iconShown) {
                this.input.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, (Drawable)null, this.input.clearIcon, (Drawable)null);
                this.input.iconShown = true;
            }
        } else if(this.input.iconShown) {
            this.input.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null);
            this.input.iconShown = false;
        }

    }

	@Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

	@Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
