/*
 * Opens the soft keyboard for the card holder name input; focusFirstEmpty posts it 300 ms after
 * focusing that input.
 */
package com.talrinor.wepay.kuang.ui;

import com.talrinor.wepay.util.KeyboardUtils;

final class ShowKeyboardRunnable implements Runnable {
    final CardInfoFragment fragment;

    ShowKeyboardRunnable(CardInfoFragment cardInfoFragment) {
        this.fragment = cardInfoFragment;
    }

    @Override
    public final void run() {
        KeyboardUtils.showKeyboard(this.fragment.cardHolderInput);
    }
}
