/*
 * Re-checks the form after each edit to any of the five inputs, and turns the next button on, with
 * its animation, once all visible fields have text.
 */
package com.talrinor.wepay.kuang.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class InputTextWatcher implements TextWatcher {
    final CardInfoFragment fragment;

    InputTextWatcher(CardInfoFragment cardInfoFragment) {
        this.fragment = cardInfoFragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Only the change from off to on is handled here; emptying a field later does not disable
        // the button.
        if (!this.fragment.actionBar.isOperateEnabled() && this.fragment.allFieldsFilled()) {
            this.fragment.actionBar.setOperateEnabled(true);
            this.fragment.actionBar.playOperateAnimation();
        }
    }
}
