/*
 * Turns on the action bar's operate button after the first edit to the pay code field;
 * SetPayPwdFragment2 starts that button disabled.
 */
package com.talrinor.wepay.kuang.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class PayPwdTextWatcher implements TextWatcher {
    final SetPayPwdFragment2 fragment;

    PayPwdTextWatcher(SetPayPwdFragment2 fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The check makes the enable and its animation happen only once. Later edits, even ones
        // that empty the field, leave the button enabled.
        if (!this.fragment.actionBar.isOperateEnabled()) {
            this.fragment.actionBar.setOperateEnabled(true);
            this.fragment.actionBar.playOperateAnimation();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
