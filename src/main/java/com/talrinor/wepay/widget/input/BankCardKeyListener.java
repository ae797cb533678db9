/*
 * Handles key presses on the bank card number field of a CPCardInfoInput, reading and changing
 * that input's package-private fields directly. Every key on that field drops the recognised bank
 * and resets the logo. For keys other than delete, a number that fails CardValidator also hides
 * the picker layout.
 */
package com.talrinor.wepay.widget.input;

import android.view.View;

import com.talrinor.wepay.R;
import com.talrinor.wepay.util.CardValidator;
import com.talrinor.wepay.widget.CustomKeyboardManager.KeyboardBindingListener;

final class BankCardKeyListener implements KeyboardBindingListener {

	/**
	 * The owning {@link CPCardInfoInput}.
	 */
	final CPCardInfoInput input;

	BankCardKeyListener(CPCardInfoInput input) {
		super();
		this.input = input;
	}

	@Override
	public final void onBind(CPEditText edit, int key) {
        // Keys from other fields sharing the keyboard binding are ignored.
        if(edit.getId() != R.id.input_bankcardnum) {
            return;
        }

        // Cleared before any check, so a recognised bank and its logo never outlive an edit of the
        // number.
        this.input.currentBank = null;
        this.input.bankLogo.setImageUrl((String)null, R.drawable.wepay_icon_card);
        // 67 is Android's delete key code. The number is checked as it will read once its last
        // digit is gone, e.g. "62220" is tested as "6222".
        if(key == 67) {
            String cardNum = this.input.bankCardInput.getBankCardNum();
            if(cardNum.length() > 0 && !CardValidator.isValidBankCardNum(cardNum.substring(0, cardNum.length() - 1))) {
                CPCardInfoInput.CardInfoListener listener = this.input.cardInfoListener;
            }
        } else if(!CardValidator.isValidBankCardNum(this.input.bankCardInput.getBankCardNum())) {
            CPCardInfoInput.CardInfoListener listener = this.input.cardInfoListener;

            if(this.input.pickerLayout.isShown()) {
                this.input.pickerLayout.setVisibility(View.GONE);
            }
        }

    }
}
