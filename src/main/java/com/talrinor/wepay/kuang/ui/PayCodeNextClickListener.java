/*
 * Next button of SetPayPwdFragment2. A pay code that passes CardValidator is saved in the shared
 * WePayUiData, and SetPayPwdFragment is shown next.
 */
package com.talrinor.wepay.kuang.ui;

import android.view.View;

import com.talrinor.wepay.util.CardValidator;
import com.talrinor.wepay.util.KeyboardUtils;

final class PayCodeNextClickListener implements View.OnClickListener {
    final SetPayPwdFragment2 fragment;

    PayCodeNextClickListener(SetPayPwdFragment2 fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public final void onClick(View v) {
        String code = this.fragment.payCodeView.getPayCode();
        if (CardValidator.isValidPayCode(this.fragment.payCodeView.getPayCode())) {
            this.fragment.uiData4.payCode = code;
            this.fragment.activity.startFragment(new SetPayPwdFragment());
            return;
        }
        // For an invalid code, the field is emptied and the keyboard is reopened on it so the user
        // can try again.
        this.fragment.payCodeView.getPayCodeEdit().clearInput();
        KeyboardUtils.showKeyboard(this.fragment.payCodeView.getPayCodeEdit());
    }
}
